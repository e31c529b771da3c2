/*
 * Enqueues one download of an APK URL with the system DownloadManager into the app's external
 * downloads directory. Before enqueueing, it registers a receiver for download-complete
 * broadcasts. The receiver acts only on the id that enqueue returned, stored in downloadId. When
 * its own download finishes, the receiver unregisters itself, reports the completion through
 * BayesAdService if one was given, and starts an ACTION_VIEW intent for the downloaded file's URI
 * with the APK MIME type. Without a URL or a DownloadManager, nothing is registered or enqueued.
 */
package com.obvaro.sdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Downloads the app an ad links to through the system DownloadManager. When the download is
 * complete it is reported to the ad service and the installer is opened for the file.
 */
public class DownloadUtil {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final String url;
    private final Context context;
    private final BayesAdService adService;
    /**
     * Stays -1 until enqueue returns. The receiver compares each broadcast's id with this value,
     * and -1 is also its default when the extra is absent.
     */
    private long downloadId = -1;

    public DownloadUtil(String url, Context context, BayesAdService adService) {
        this.url = url;
        // Registration, unregistration and the install start all use the application context, so
        // the receiver does not depend on the lifetime of the caller's context.
        this.context = context.getApplicationContext();
        this.adService = adService;
    }

    public void downloadApk() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        // For a URL ending in ".../app-release.apk", the last segment "app-release.apk" is kept as
        // the file name.
        String fileName = uri.getLastPathSegment();
        // A URL without a last segment, or whose segment does not end in .apk, gets a generated
        // name such as bayes_1700000000000.apk.
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = "bayes_" + System.currentTimeMillis() + ".apk";
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType(APK_MIME_TYPE);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The receiver is registered before enqueue, so a completion broadcast that arrives right
        // after enqueue is not missed.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Broadcasts for other downloads return early and leave the receiver registered. It is removed
     * only once its own id arrives.
     */
    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != downloadId) {
                return;
            }
            context.unregisterReceiver(this);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // getUriForDownloadedFile gives a content URI for a completed download, which is what
            // the install intent below opens.
            Uri fileUri = downloadManager == null ? null : downloadManager.getUriForDownloadedFile(id);
            // A failed download has no file
            if (fileUri == null) {
                return;
            }
            if (adService != null) {
                // The report is sent only when a downloaded file exists, so a failed download is
                // not reported.
                adService.reportDownloadComplete();
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(fileUri, APK_MIME_TYPE);
            // NEW_TASK is needed because the start comes from the application context rather than
            // an activity. The read grant lets the installer open the content URI.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(installIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
