/*
 * Fetches one ad from a server and runs its lifecycle: loadAd posts device info on a worker
 * thread, and the reply comes back as a Handler message. The Handler parses texts, image URLs,
 * link data and tracking URL lists from the reply into instance fields. Each image URL is then
 * fetched on its own thread, and once every image has been decoded, the texts, bitmaps and HTML go
 * to BayesAdspot.adReady. Click, show, download, install and open events send requests to their
 * tracking lists, and the results return as Handler messages. The report methods and adDidClick
 * read lists that exist only after a reply has been parsed.
 */
package com.obvaro.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BayesAdService {
    private static final String ANDROID_MARKET_HOST = "market.android.com";
    private static final String GOOGLE_PLAY_SCHEMA = "market";
    private static final String GOOGLE_PLAY_HOST = "play.google.com";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    /**
     * Static and shared by every instance: it holds soft references to each WebView built by
     * initAdClickWebView, so the views can still be reclaimed under memory pressure.
     */
    private static Set<SoftReference<WebView>> sWebViewRefSet = new HashSet<SoftReference<WebView>>();
    /**
     * Message codes used as Message.what between worker threads and the handler. Codes 9 to 14 are
     * sent, but the handler has no case for them, so they reach its default branch and produce no
     * callback.
     */
    private static final int PIC_RECEIVED = 1;
    private static final int PIC_REQUEST_ERROR = 2;
    private static final int AD_RECEIVED = 3;
    private static final int AD_REQUEST_ERROR = 4;
    private static final int SHOW_REPORTED = 5;
    private static final int CLICK_REPORTED = 6;
    private static final int SHOW_REPORT_ERROR = 7;
    private static final int CLICK_REPORT_ERROR = 8;
    private static final int DOWNLOAD_REPORTED = 9;
    private static final int DOWNLOAD_REPORT_ERROR = 10;
    private static final int INSTALL_REPORTED = 11;
    private static final int INSTALL_REPORT_ERROR = 12;
    private static final int OPEN_REPORTED = 13;
    private static final int OPEN_REPORT_ERROR = 14;
    /**
     * Taken from the reply's action field with optInt, so it is 0 when the field is absent.
     * adDidClick treats 2 as a download and 1 as always opening the link.
     */
    private Integer action;
    private WebView adClickWebView;
    private String link;
    private String deepLink;
    /**
     * Passed unchanged to adReady; when a reply has several impressions, it holds the last one's
     * value.
     */
    private String htmlstring;
    /**
     * Tracking URL lists, one per event kind. They are null until the first successful reply, and
     * each AD_RECEIVED replaces them with new lists.
     */
    private ArrayList showReportArrayList;
    private ArrayList clickReportArrayList;
    private ArrayList downloadReportArrayList;
    private ArrayList installReportArrayList;
    private ArrayList openReportArrayList;
    /**
     * Maps image type to URL; imageTable gets one bitmap per type from the download threads.
     * Comparing the two sizes is the test that the ad is complete.
     */
    private Hashtable<Integer, String> imageUrlTable;
    private Hashtable<Integer, Bitmap> imageTable;
    private Hashtable<Integer, String> textTable;
    private Context appContext;
    private BayesAdspot bayesAdspot;
    /**
     * Makes sure adReady runs at most once per parsed reply; it is cleared at the start of each
     * AD_RECEIVED.
     */
    private boolean adReadyDelivered;

    /**
     * appContext must be an Activity, because loadAd casts it; a non-Activity makes that cast
     * throw on the worker thread, and no message is sent.
     */
    public BayesAdService(Context appContext, BayesAdspot bayesAdspot) {
        this.appContext = appContext;
        this.bayesAdspot = bayesAdspot;
    }

    /**
     * Returns at once; the device-info JSON is built and posted on a new thread, and the outcome
     * arrives later as AD_RECEIVED or AD_REQUEST_ERROR.
     */
    public void loadAd() {
        new Thread() {
            public void run() {
                DeviceInfoUtil diu = new DeviceInfoUtil((Activity) appContext);
                JSONObject jsonObject = diu.getDeviceInfo(bayesAdspot.getAdspotId(), bayesAdspot.getMediaId(), bayesAdspot.getMediaKey());
                System.out.println(NBSJSONObjectInstrumentation.toString(jsonObject));
                requestAd(jsonObject);
            }
        }.start();
    };

    /**
     * Runs on the loadAd thread, so it reports only through the handler. On status 200 the body is
     * sent as AD_RECEIVED; another status sends the status message as AD_REQUEST_ERROR; any
     * exception sends a fixed error text.
     */
    private void requestAd(JSONObject jsonObject) {
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(BayesSdkConfig.postUrl);
            httpURLConnection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // The length is taken from the same default-charset bytes that are written below, so
            // the header matches the body that is sent.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(NBSJSONObjectInstrumentation.toString(jsonObject).getBytes().length));
            httpURLConnection.setRequestProperty("contentType", "application/json");
            httpURLConnection.connect();
            OutputStream out = httpURLConnection.getOutputStream();
            out.write(NBSJSONObjectInstrumentation.toString(jsonObject).getBytes());
            out.flush();
            out.close();

            System.out.println(httpURLConnection.getResponseCode());
            // Only exactly 200 counts as success; for example, 204 takes the error branch.
            if (httpURLConnection.getResponseCode() == 200) {
            	String result = "";
        		BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
        		String temp;
        		while((temp = br.readLine()) != null){
        		    // readLine removes line breaks, so a multi-line JSON reply is joined into one
        		    // line; that still parses, because JSON allows whitespace between tokens to be
        		    // left out.
        		    result += temp;
        		}
        		br.close();
        		Message msg = new Message();
                msg.what = AD_RECEIVED;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                System.out.println("无广告返回");
                System.out.println(httpURLConnection.getResponseMessage());
                Message msg = new Message();
                msg.what = AD_REQUEST_ERROR;
                msg.obj = httpURLConnection.getResponseMessage();
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = AD_REQUEST_ERROR;
            msg.obj = "广告请求发生异常";
            handler.sendMessage(msg);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Streams the image into a cache file with a random name, decodes it, stores it under its
     * type, then posts PIC_RECEIVED. The finally block deletes the file, so it lives only for the
     * decode. Any failure posts PIC_REQUEST_ERROR.
     */
    private void getImage(final Integer type,String path) {
        File file1 = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // A UUID name keeps the parallel downloads of different image types from writing the
            // same file.
            file1 = new File(appContext.getCacheDir(), String.valueOf(UUID.randomUUID()));
            URL url = new URL(path);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
                    .openConnection());
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                fos = new FileOutputStream(file1);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // The streams are closed before decoding so that all bytes are on disk;
                // closeQuietly in finally closes them again without harm.
                is.close();
                fos.close();
                Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(file1
                        .getAbsolutePath());
                // The bitmap is stored before the message is sent, so the handler's size check
                // already counts it.
                imageTable.put(type, bmp);
                Message msg = new Message();
                msg.obj = bmp;
                msg.what = PIC_RECEIVED;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = PIC_REQUEST_ERROR;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = PIC_REQUEST_ERROR;
            handler.sendMessage(msg);
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (conn != null) {
                conn.disconnect();
            }
            if (file1 != null) {
                file1.delete();
            }
        }
    }

    /**
     * Ignores close failures, so the rest of a finally block still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sends every click tracker on a background thread, then navigates on the calling thread. Each
     * tracker URL yields its own success or error message, so the adspot can get several click
     * callbacks for one click.
     */
    public void adDidClick(View adspot) {
        System.out.println(link);

        new Thread() {
            public void run() {
                for (int i = 0; i < clickReportArrayList.size(); i++) {
                    try {
                        URL url = new URL((String) clickReportArrayList.get(i));
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
                                .openConnection());
                        if (200 == conn.getResponseCode()) {
                            Message msg = new Message();
                            msg.what = CLICK_REPORTED;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = CLICK_REPORT_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = CLICK_REPORT_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();

        // A null or empty link sends only the trackers.
        if (link != null && link.length() != 0) {
            // If quiteDownload is set and action is not 1, only action 2 does anything: a
            // DownloadUtil download and a toast; other values such as 0 leave the click without
            // navigation. Otherwise the deep link or link is opened with ACTION_VIEW.
            if (BayesSdkConfig.quiteDownload && action != 1) {
                if (action == 2) {
                    DownloadUtil du = new DownloadUtil(link, appContext, this);
                    du.downloadApk();
                    Toast.makeText(appContext, "start download...", Toast.LENGTH_SHORT).show();
                }
            } else {
                // optString gives an empty string, not null, for a missing key, so this branch
                // runs for any parsed reply. If the deep-link start throws, for example because no
                // activity handles it, the plain link is opened instead.
                if (deepLink != null) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(deepLink));
                        intent.setAction(Intent.ACTION_VIEW);
                        appContext.startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(link));
                        intent.setAction(Intent.ACTION_VIEW);
                        appContext.startActivity(intent);
                    }

                } else {
                	Intent intent = new Intent();
                    intent.setData(Uri.parse(link));
                    intent.setAction(Intent.ACTION_VIEW);
                    appContext.startActivity(intent);
                }

            }
        }
    }

    /**
     * Same pattern as the click trackers: one request and one SHOW_REPORTED or SHOW_REPORT_ERROR
     * message per URL in the impression list.
     */
    public void reportAdShow() {
        new Thread() {
            public void run() {
                for (int i = 0; i < showReportArrayList.size(); i++) {
                    try {
                        URL url = new URL((String) showReportArrayList.get(i));
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
                                .openConnection());
                        if (200 == conn.getResponseCode()) {
                            Message msg = new Message();
                            msg.what = SHOW_REPORTED;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = SHOW_REPORT_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = SHOW_REPORT_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * One request per download tracker; the resulting codes 9 and 10 fall through the handler with
     * no callback.
     */
    public void reportDownloadComplete() {
        new Thread() {
            public void run() {
                for (int i = 0; i < downloadReportArrayList.size(); i++) {
                    try {
                        URL url = new URL((String) downloadReportArrayList.get(i));
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
                                .openConnection());
                        if (200 == conn.getResponseCode()) {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_REPORTED;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_REPORT_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_REPORT_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * One request per install tracker; codes 11 and 12 reach no handler case.
     */
    public void reportInstallComplete() {
        new Thread() {
            public void run() {
                for (int i = 0; i < installReportArrayList.size(); i++) {
                    try {
                        URL url = new URL((String) installReportArrayList.get(i));
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
                                .openConnection());
                        if (200 == conn.getResponseCode()) {
                            Message msg = new Message();
                            msg.what = INSTALL_REPORTED;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = INSTALL_REPORT_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = INSTALL_REPORT_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * One request per open tracker; codes 13 and 14 reach no handler case.
     */
    public void reportOpen() {
        new Thread() {
            public void run() {
                for (int i = 0; i < openReportArrayList.size(); i++) {
                    try {
                        URL url = new URL((String) openReportArrayList.get(i));
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url
                                .openConnection());
                        if (200 == conn.getResponseCode()) {
                            Message msg = new Message();
                            msg.what = OPEN_REPORTED;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = OPEN_REPORT_ERROR;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = OPEN_REPORT_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    public boolean isGooglePlayLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri parsedUri = Uri.parse(url);
        String scheme = parsedUri.getScheme();
        String host = parsedUri.getHost();

        if (GOOGLE_PLAY_HOST.equals(host)
                || ANDROID_MARKET_HOST.equals(host)
                || GOOGLE_PLAY_SCHEMA.equals(scheme)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the Play Store package resolves the intent, the intent is pinned to that activity; if
     * not, it stays implicit and any matching app may handle it. NEW_TASK allows the start from a
     * non-Activity context; the other flags keep the store screen out of recents and history.
     */
    public void launchGooglePlay(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(
                intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (GOOGLE_PLAY_PACKAGE_NAME.equals(resolveInfo.activityInfo.packageName)) {
                intent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                break;
            }
        }

        // Failures are only printed, so a broken store link cannot crash the host app.
        try {
            appContext.startActivity(intent);
        } catch (Exception ex) {
            // 防止发生异常时，广告崩溃，而导致App也崩溃
            System.out.print("launch google play exception");
        }
    }

    /**
     * Each call creates a new WebView and registers it in the shared set. JavaScript is on,
     * network images are blocked, downloads go to DownloadManager, and navigation goes through
     * mAdClickWebViewClient.
     */
    private void initAdClickWebView() {
        adClickWebView = new WebView(appContext);
        sWebViewRefSet.add(new SoftReference<WebView>(adClickWebView));
        WebView webView = adClickWebView;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(true);
        webView.setDownloadListener(mAdClickDownloadListener);
        webView.setWebViewClient(mAdClickWebViewClient);
    }

    /**
     * Always returns true, so the WebView follows a link only through the explicit loadUrl below;
     * store links leave the WebView for the Play Store.
     */
    private WebViewClient mAdClickWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isGooglePlayLink(url)) {
                launchGooglePlay(url);
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);


        }
    };

    /**
     * Ignores the user agent, MIME type and size, and passes only the URL to the system download
     * manager.
     */
    private DownloadListener mAdClickDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            launchDownloadManager(url);
        }
    };

    /**
     * Empty URLs are ignored. The request is queued with default settings, so the system chooses
     * where the file goes and how it is shown.
     */
    private void launchDownloadManager(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        DownloadManager downloadManager = (DownloadManager)appContext.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        downloadManager.enqueue(request);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the service. All
     * field updates from replies and all BayesAdspot callbacks happen on that thread.
     */
    private Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PIC_RECEIVED:
                    // Example: with image types 1 and 2, the first bitmap gives sizes 1 and 2, so
                    // nothing happens; the second gives 2 and 2, so adReady fires. A reply with no
                    // images sends no PIC_RECEIVED, so this check never runs for it.
                    if(!adReadyDelivered && imageTable.size() == imageUrlTable.size()) {
                        adReadyDelivered = true;
                        bayesAdspot.adReady(textTable, imageTable,htmlstring);
                    }
                    break;
                case PIC_REQUEST_ERROR:
                    // Each failed image reports on its own; the other downloads go on, but the
                    // sizes can then never match, so adReady does not follow.
                    bayesAdspot.adFailed("pic request error");
                    break;
                case AD_RECEIVED:
                	// New containers for each reply drop the previous ad's trackers, texts and
                	// images before the new reply is parsed.
                	showReportArrayList = new ArrayList();
                	clickReportArrayList = new ArrayList();
                	downloadReportArrayList = new ArrayList();
                	installReportArrayList = new ArrayList();
                	openReportArrayList = new ArrayList();
                	imageUrlTable = new Hashtable<Integer, String>();
                	imageTable = new Hashtable<Integer, Bitmap>();
                	textTable = new Hashtable<Integer, String>();
                	adReadyDelivered = false;
                	String result = (String)msg.obj;
                	try {
						System.out.println(result);
						JSONObject object = NBSJSONObjectInstrumentation.init(result);
						// This code field comes from the reply body, not HTTP; a missing field
						// throws JSONException, which is handled below.
						Integer code = object.getInt("code");
						JSONArray image;
		                JSONArray word;
		                JSONArray imptk;
		                JSONArray clicktk;
		                JSONArray dftk;
		                JSONArray insttk;
		                JSONArray opentk;
		                // Only a body code of 200 is parsed; any other value, such as 204, is
		                // reported through adFailed with that code.
		                switch (code) {
						case 200:
							JSONArray imp = object.getJSONArray("imp");
							// Scalar fields are overwritten on each pass, so the last impression's
							// link, deeplink, HTML and action are used. The tables and lists
							// collect entries from all impressions, and a later entry of the same
							// type replaces an earlier one.
							for (int i = 0; i < imp.length(); i++) {
								JSONObject obj = imp.getJSONObject(i);
								image = obj.optJSONArray("image");
			                    word = obj.optJSONArray("word");
			                    imptk = obj.optJSONArray("imptk");
			                    clicktk = obj.optJSONArray("clicktk");
			                    dftk = obj.optJSONArray("dftk");
			                    insttk = obj.optJSONArray("insttk");
			                    opentk = obj.optJSONArray("opentk");
			                    link = obj.optString("link");
			                    deepLink = obj.optString("deeplink");
			                    htmlstring = obj.optString("htmlstring");
			                    // Gives 0 when absent, which adDidClick treats like any value
			                    // other than 1 or 2.
			                    action = obj.optInt("action");
			                    if (word != null) {
			                    	for (int j = 0; j < word.length(); j++) {
			                    		JSONObject wd = word.getJSONObject(j);
			                            // A missing type or text throws and fails the whole reply,
			                            // though entries read before it remain in the tables.
			                            Integer type = wd.getInt("type");
			                            String text = wd.getString("text");
			                        	textTable.put(type, text);
			                        }
			                	}
			                    if (image != null) {
			                    	for (int j = 0; j < image.length(); j++) {
			                        	JSONObject im = image.getJSONObject(j);
			                            Integer type = im.getInt("type");
			                            String iurl = im.getString("iurl");
			                        	imageUrlTable.put(type, iurl);
			                        }
			                	}
			                	if (imptk != null) {
			                		for (int j = 0; j < imptk.length(); j++) {
			                			showReportArrayList.add(imptk.getString(j));
			                        }
			                	}
			                	if (clicktk != null) {
			                		for (int j = 0; j < clicktk.length(); j++) {
			                			clickReportArrayList.add(clicktk.getString(j));
			                        }
			                	}
			                	if (dftk != null) {
			                		for (int j = 0; j < dftk.length(); j++) {
			                			downloadReportArrayList.add(dftk.getString(j));
			                        }
			                	}
			                	if (insttk != null) {
			                		for (int j = 0; j < insttk.length(); j++) {
			                			installReportArrayList.add(insttk.getString(j));
			                        }
			                	}
			                	if (opentk != null) {
			                		for (int j = 0; j < opentk.length(); j++) {
			                			openReportArrayList.add(opentk.getString(j));
			                        }
			                	}
							}
							// Downloads start only after all impressions are parsed, so the size
							// check compares against the final number of image types, with one
							// thread per type.
							@SuppressWarnings("rawtypes")
							Enumeration e = imageUrlTable.keys();
							while (e.hasMoreElements()){
								// These final copies let each download thread capture its own type
								// and URL.
								final Integer type = (Integer)e.nextElement();
			                    final String iurl = imageUrlTable.get(type);
			                    
			                    new Thread(){
			                    	public void run() {
			                    		getImage(type, iurl);
									}
			                    }.start();
							}
							break;
						default:
							bayesAdspot.adFailed("ad request failed response code is"+code);
							break;
						}
					} catch (JSONException e) {
						// Malformed JSON, or a missing required field at any level, ends up here
						// with the exception text.
						bayesAdspot.adFailed(e.toString());
					}
                	
                    break;
                case AD_REQUEST_ERROR:
                    // The text sent by requestAd is not used; the adspot always gets this fixed
                    // message.
                    bayesAdspot.adFailed("ad request error");
                    break;
                case SHOW_REPORTED:
                    bayesAdspot.adShowReportOk("ad show report ok");
                    break;
                case CLICK_REPORTED:
                    bayesAdspot.adClickReportOk("ad click report ok");
                    break;
                case SHOW_REPORT_ERROR:
                    bayesAdspot.adShowReportError("ad show report error");
                    break;
                case CLICK_REPORT_ERROR:
                    bayesAdspot.adClickReportError("click report error");
                    break;
                // Codes 9 to 14 end here with no callback.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
