/*
 * Sends form-encoded POSTs and plain GETs through one shared OkHttp client, and delivers the
 * results to a JsonCallback on the main thread. A POST reply is parsed as a BaseResponse envelope.
 * Code 1 means success, and its data field is converted to the callback's type; any other code
 * becomes a failure carrying the server's code and message. Transport failures and non-200 replies
 * are counted in addFailUrl, and any 200 reply clears that count; once enough failures span enough
 * distinct paths, HttpValue is switched to its backup host. Downloads stream to a file and report
 * progress from the network thread.
 */
package com.mivonor.BendiToutiao.rebuild.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.http.interceptor.HttpLoggingInterceptor;
import com.mivonor.BendiToutiao.rebuild.http.interceptor.ParamsInterceptor;
import com.mivonor.BendiToutiao.rebuild.http.model.BaseResponse;
import com.mivonor.BendiToutiao.rebuild.http.networkexception.NetworkExceptionManager;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class OkHttpManager {
    public static final String HTTP_TAG = "bdtt_http";
    public static final int DEFAULT_DURATION = 5000;
    /**
     * Created lazily by getInstances, which passes null, so the shared instance always uses the
     * default client.
     */
    private static OkHttpManager mInstances; //OkHttpManager单例
    /**
     * For each failure with a non-null callback, it gets the code and message on the main thread
     * just before the caller's onFailure runs.
     */
    private final NetworkExceptionManager mExceptionManager;
    public static final long DEFAULT_SECONDS = 10L; // 10S
    private OkHttpClient mOkHttpClient;
    /**
     * Main-thread Handler, created on first use by either handlePost method.
     */
    private Handler mHandler;
    /**
     * Distinct URL paths of failed POSTs. Together with mFailedCount it is guarded by this
     * instance's monitor, both in the synchronized addFailUrl and in the reset block in
     * requestNetwork.
     */
    private Set<String> sUrlList = new HashSet<>();
    private int mFailedCount = 0;

    // 构造方法
    private OkHttpManager(OkHttpClient okHttpClient) {
        // A null client falls back to the default configuration.
        if (okHttpClient == null) {
            mOkHttpClient = getDefaultOkHttpClient();
        }else {
            mOkHttpClient = okHttpClient;
        }
        mExceptionManager = new NetworkExceptionManager();
    }

    /**
     * @return HttpManager实例
     */
    public static OkHttpManager getInstances() {
        // Double-checked: the outer test skips locking once the instance exists, and the inner one
        // stops two threads that both saw null from each building an instance.
        if (mInstances == null) {
            synchronized (OkHttpManager.class) {
                if (mInstances == null) {
                    mInstances = new OkHttpManager(null);
                }
            }
        }
        return mInstances;
    }

    /**
     * http请求
     * @param url
     * @param params
     * @param tag
     * @param jsonCallback
     */
    public static <T> void post(String url, Map<String, String> params, Object tag, final JsonCallback<T> jsonCallback) {
        // The tag is whatever the caller passes; OkHttpUtils passes the URL, which cancle and
        // addFailUrl then compare against.
        getInstances().postAsync(url, params, tag, jsonCallback);
    }

    /**
     * @description:根据Object cancel掉对应的请求
     */
    public void cancle(Object tag) {
        // Matching uses tag.equals, so tag must not be null. Holding the dispatcher lock across
        // both scans keeps a call from being promoted from queued to running between them, so it
        // cannot be missed.
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        synchronized (dispatcher) {
            // queuedCalls:正在排队的
            for (Call call : dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
            // runningCalls:正在请求的
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
        }
    }

    public interface onDownLoadListener {
        void onDownloadSuccess(String filePath);
        void onDownloadFailed();
        void onDownloading(int progress);
    }

    /**
     * 下载文件
     * @param url
     * @param savePath
     */
    public static void downLoad(String url, final String savePath, final String fileName, final onDownLoadListener downLoadListener) {
        // If url or savePath is empty, or the listener is null, downloadOfAsync returns at once
        // and no listener method is ever called.
        getInstances().downloadOfAsync(url, savePath, fileName, downLoadListener);
    }

    /**
     * @description:默认的OkHttpClient
     */
    private static OkHttpClient getDefaultOkHttpClient() {
        // All three timeouts below are DEFAULT_SECONDS, 10 s each.
        OkHttpClient.Builder builder = NBSOkHttp3Instrumentation.builderInit();

        //log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(HTTP_TAG);
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);

        //超时时间设置，默认10秒
        builder.readTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS);      //读取超时
        builder.writeTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS);     //写入超时
        builder.connectTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS);   //连接超时

        //params 拦截器，用于添加公共参数
        ParamsInterceptor paramsInterceptor = new ParamsInterceptor();
        // Application interceptors run in the order they are added, so the logging interceptor
        // added next sees the request after this one has handled it.
        builder.addInterceptor(paramsInterceptor);

        //其他配置
        builder.addInterceptor(loggingInterceptor);
        // With retries off, a connection failure goes straight to onFailure, which reports code
        // -99 and counts toward addFailUrl.
        builder.retryOnConnectionFailure(false);

        return builder.build();
    }

    /**
     * 异步post get请求会在子线程中执行，同步会在UI线程中执行，Android不允许在UI线程中进行网络请求
     * @param url
     * @param params
     * @param tag
     * @param jsonCallback
     */
    private void postAsync(String url, Map<String, String> params, Object tag, final JsonCallback jsonCallback) {
        Request request = buildRequestForPost(url, params, tag);
        requestNetwork(request, jsonCallback);
    }

    /**
     * http get请求
     * @param url
     * @param jsonCallback
     */
    public void getAsync(String url, JsonCallback<String> jsonCallback) {
        // GET results skip envelope parsing and the failure counter; the callback receives the raw
        // body string.
        Request request = new Request.Builder().url(url).get().build();
        requestThirdServer(request, jsonCallback);
    }

    /**
     * http 请求参数拼装
     * @param url
     * @param params
     * @param tag
     * @return
     */
    private Request buildRequestForPost(String url, Map<String, String> params, Object tag) {
        //创建一个FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        //遍历params添加参数
        if (params != null) {
            // Entries with a null key or value are skipped, so a null token, for example, is
            // simply absent from the form; null params yields an empty form body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }

        //创建RequestBody
        FormBody formBody = builder.build();
        // The tag set below lets cancle find this call and lets addFailUrl tell tagged log
        // requests apart.
        Request.Builder reqBuilder = new Request.Builder().url(url);
        //拼接请求头
        addHeaderParams(reqBuilder);
        //返回请求request
        return reqBuilder.post(formBody).tag(tag).build();
    }

    /**
     * Every POST built by buildRequestForPost carries this fixed header; GET and download requests
     * do not.
     */
    private void addHeaderParams(Request.Builder builder) {
        //动态设置你的header
        builder.addHeader("kongread", "YOUR_KONGREAD_KEY");
    }

    //发起请求
    private <T> void requestNetwork(final Request request, final JsonCallback<T> jsonCallback) {
        // Start time for the slow-reply report at the end of onResponse.
        final long requestTime = System.currentTimeMillis();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, final IOException e) {
                // -99 marks a transport failure (timeout, refused connection and so on) as
                // distinct from HTTP or server codes.
                handlePostMainFailure(call, jsonCallback, -99, e.getMessage());
                addFailUrl(request.url().toString(), request.tag());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    //请求成功
                    int responseCode = response.code(); //返回为200表示成功
                    if (responseCode == 200) {
                        ResponseBody responseBody = response.body();

                        // With a null body no callback is posted, but the failure counter is still
                        // reset below.
                        if (responseBody != null) {
                            //读取响应数据
                            String responseMsg = responseBody.string();
                            //将字符串转为指定对象
                            BaseResponse responseSupper = BdttJson.string2Class(responseMsg, BaseResponse.class);
                            //读取接口返回码和错误信息
                            int code = responseSupper.code;
                            String errorMsg = responseSupper.msg;
                            // 1 is the only success code; any other value goes to onFailure with
                            // the server's code and msg.
                            if (code == 1) {
                                //请求成功
                                Object object = responseSupper.data;
                                // A missing data field, or one that prints as {}, is reported as
                                // success with a null result, so callers must accept null.
                                if (object != null && !object.toString().equals("{}")) {
                                    try {
                                        //直接转String字符
                                        String data = BdttJson.object2String(object);
                                        //BdttJson 提供一个string到任意类型的转换方法
                                        T result = BdttJson.string2Class(data, jsonCallback.getType());
                                        handlePostMainSuccess(jsonCallback, result);
                                    } catch (JSONException e) {
                                        handlePostMainFailure(call, jsonCallback, -100, e.getMessage());
                                    }
                                } else {
                                    handlePostMainSuccess(jsonCallback, null);
                                }
                            } else {
                                //请求失败
                                handlePostMainFailure(call,jsonCallback, code, errorMsg);
                            }
                        }
                        // Any 200 reply, whatever the envelope code, clears the failure history
                        // under the same monitor addFailUrl uses.
                        synchronized (OkHttpManager.this) {
                            sUrlList.clear();
                            mFailedCount = 0;
                        }
                    } else {
                        //请求失败
                        handlePostMainFailure(call, jsonCallback, response.code(), response.message());
                        // The body is never read on this path, so it is closed here; the URL is
                        // then counted like a transport failure.
                        response.close();
                        addFailUrl(request.url().toString(), request.tag());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception, such as a reply that does not parse into BaseResponse,
                    // is reported with the HTTP status (200 when it came from parsing) and is not
                    // counted in addFailUrl.
                    handlePostMainFailure(call, jsonCallback, response.code(), response.message());
                }
                // Replies slower than DEFAULT_DURATION are reported: a reply after 6200 ms sends
                // one report, and one after 4800 ms sends none. Transport failures never reach
                // this check.
                if (System.currentTimeMillis() - requestTime > DEFAULT_DURATION) {
                    StatisticsUtils.sendErrorInfo(0, "访问" + request.url().toString() + "成功，耗时" + (System.currentTimeMillis() - requestTime) + "毫秒");
                }
            }
        });
    }

    //请求网络(访问第三方服务器)
    private <T> void requestThirdServer(final Request request, final JsonCallback<String> jsonCallback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, final IOException e) {
                handlePostMainFailure(call, jsonCallback, -99, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    //请求成功
                    int responseCode = response.code(); //返回为200表示成功
                    if (responseCode == 200) {
                        // Only a 200 counts as success here; the whole body is read as one string.
                        handlePostMainSuccess(jsonCallback, response.body().string());
                    } else {
                        //请求失败
                        handlePostMainFailure(call, jsonCallback, response.code(), response.message());
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlePostMainFailure(call, jsonCallback, response.code(), response.message());
                }
            }
        });
    }

    /**
     * Listener methods run on OkHttp's callback thread, not the main thread, so the caller must
     * post any UI work itself.
     */
    private void downloadOfAsync(final String url, final String destFileDir, final String fileName, final onDownLoadListener downLoadListener) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(destFileDir) || downLoadListener == null) {
            return;
        }
        //创建请求
        Request request = new Request.Builder().url(url).build();
        //任务加入队列
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downLoadListener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int len;
                byte[] buf = new byte[2048];
                long sum = 0;
                InputStream is = null;
                FileOutputStream fos = null;
                String savePath = StorageUtils.isExistDir(destFileDir);
                try {
                    is = response.body().byteStream();  //读取响应流
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when unknown, and then no progress is reported at all.
                    long total = response.body().contentLength();
                    File file = new File(savePath, fileName);
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // For example, 1024 of 4096 bytes gives 1024 * 1.0f / 4096 * 100 = 25;
                            // consecutive 2048-byte chunks can report the same percent more than
                            // once.
                            int progress = (int) (sum * 1.0f / total * 100);
                            //下载中
                            downLoadListener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    //下载完成
                    downLoadListener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception ends in onDownloadFailed, whether it is the non-2xx
                    // IOException above, a write error or an exception thrown by onDownloadSuccess
                    // itself.
                    downLoadListener.onDownloadFailed();
                } finally {
                    // Close errors are ignored, and each stream is closed in its own try, so a
                    // failure on one still lets the other close.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Unlike the failure path there is no null check here, so jsonCallback must be non-null.
     */
    private <T> void handlePostMainSuccess(final JsonCallback<T> jsonCallback, final T data) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                jsonCallback.onResponse(data);
            }
        });
    }

    /**
     * 异常错误回调
     * @param call
     * @param code
     * @param msg
     */
    private void handlePostMainFailure(final Call call, final JsonCallback jsonCallback, final int code, final String msg) {
        // The log line is written even when there is no callback to notify.
        Log.e("xxx-", "code = " + code + ", msg = " + msg);
        if (jsonCallback != null) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The exception manager sees the failure before the caller does, both on the
                    // main thread.
                    mExceptionManager.errorDo(call, code, msg);
                    jsonCallback.onFailure(code, msg);
                }
            });
        }
    }

    /**
     * 部分失败，累加，直到大于最大次数自动切换备份模式
     * @param url
     * @param tag
     */
    private synchronized void addFailUrl(String url, Object tag) {
        // Every call counts, but paths of calls tagged HttpValue.LOG_HTTP are not added to the
        // set.
        mFailedCount++;
        if (StringUtils.isNotEmpty(url)) {
            if (!HttpValue.LOG_HTTP.equals(tag)) {
                // Only the path is stored, so two URLs that differ only in query count as one
                // distinct path.
                sUrlList.add(Uri.parse(url).getPath());
            }
        }
        // Switching needs at least 10 failures since the last reset and at least 3 distinct paths.
        // For example, 10 failures across /a, /b and /c switch the host and reset both fields,
        // while 12 failures all on /a keep counting with no switch until two more paths fail.
        if (mFailedCount > 9) {
            if (sUrlList.size() > 2) {
                HttpValue.setBakeHost();
                mFailedCount = 0;
                sUrlList.clear();
            }
        }
    }
}
