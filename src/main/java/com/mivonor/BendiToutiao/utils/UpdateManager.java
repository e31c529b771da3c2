/*
 * Runs an in-app update. showNoticeDialog asks the user, showDownloadDialog downloads the package
 * behind a progress dialog, and installApk hands the saved file to the system installer. Download
 * callbacks are posted through mHandler to the main thread before they touch any view. Whether the
 * progress dialog is still showing is the only cancel signal: cancelling closes it while the
 * download keeps running, and a later success then skips the install. The context must be able to
 * show dialogs, such as an Activity.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;

import java.io.File;

/**
 * 版本更新: 提示有新版本, 用户确认后下载安装包并打开安装
 */
public class UpdateManager {
    /**
     * 下载文件夹
     */
    private static final String SAVE_PATH = Constants.BASE_PATH + "downLoad/";
    /**
     * apk名称
     */
    private static final String APK_NAME = "bdtt_apk.apk";

    /**
     * Used for the dialogs, the toasts, the FileProvider Uri and starting the installer; it is
     * held for as long as this object lives.
     */
    private Context mContext;
    /**
     * 下载回调在子线程, 界面更新切回主线程
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * 当前安装的版本名, 取不到时为空字符串
     */
    public String getVersionName(Context context) {
        try {
            // Reads the versionName from this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 显示升级提示框
     *
     * @param newVersionName 新版本名
     * @param content        更新内容
     * @param address        安装包下载地址
     */
    public void showNoticeDialog(String newVersionName, String content, final String address) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + newVersionName)
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first leaves only the progress dialog on screen.
                        dialog.dismiss();
                        showDownloadDialog(address);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 显示下载进度并开始下载, 下载完成后打开安装
     */
    private void showDownloadDialog(String address) {
        final ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // Values from onDownloading go straight into setProgress, so they are read as percentages
        // from 0 to 100.
        progressBar.setMax(100);
        // 20dp converted to pixels, for example 60 at density 3.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 20);
        progressBar.setPadding(padding, padding, padding, padding);
        // Back and outside touches do not close it, so the negative button is the only way to
        // close it before the download ends; that button does not stop the download.
        final AlertDialog downloadDialog = new AlertDialog.Builder(mContext)
                .setTitle("正在下载")
                .setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        downloadDialog.show();

        // The file is always written to SAVE_PATH + APK_NAME, so every download reuses that one
        // name.
        OkHttpManager.downLoad(address, SAVE_PATH, APK_NAME, new OkHttpManager.onDownLoadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消了下载框就不再打开安装
                        if (downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                            // Installs from the fixed save path rather than the filePath given to
                            // the callback.
                            installApk(SAVE_PATH + APK_NAME);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        // The toast appears even if the user had already closed the dialog.
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(String path) {
        File apkFile = new File(path);
        // A missing file ends the flow without any message.
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Tools.uriForFile(mContext, apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
