/*
 * Checks a server for a newer app version and guides the user through downloading and installing
 * it. checkUpdate builds a one-off instance that first asks for storage write permission and then
 * posts the current version name to the update endpoint. The reply selects one path: a
 * forced-update dialog, an install prompt for a package already downloaded, a silent Wi-Fi
 * download, an update notice, or a "latest version" toast. The fields mVersionInfo, mNewMD5 and
 * mDownloadDialog carry state from the check into the dialog and download steps, and download
 * callbacks post their UI work through mHandler.
 */
package com.mivonor.BendiToutiao.rebuild.update;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.VersionResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.AppUtils;
import com.mivonor.BendiToutiao.rebuild.utils.EncodeUtils;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.dialog.DialogTips;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 版本更新管理
 * <p>
 * 在应用内部可以进行核对,并引导用户跳转到应用内部下载。
 */
public class UpdateManager {
    /**
     * TAG
     */
    private static final String TAG = "xxUpdateManager";
    /**
     * 上下文环境
     */
    private Context mContext;
    /**
     * 版本消息
     */
    private VersionResult mVersionInfo;
    /**
     * 下载文件夹
     */
    private static final String SAVE_PATH = Constants.BASE_PATH + "downLoad/";
    /**
     * apk名称
     */
    private static final String APK_NAME = "bdtt_apk.apk";
    /**
     * 自动更新
     */
    private boolean mAutomaticUpdate;
    /**
     * 新MD5
     */
    private String mNewMD5;
    /**
     * 旧MD5
     */
    private String mOldMD5;

    /**
     * Handler() binds to the Looper of the constructing thread, so UpdateManager must be created
     * on a thread that has one, normally the main thread. Download callbacks post their work back
     * to that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 下载进度对话框
     */
    private AlertDialog mDownloadDialog;

    private UpdateManager(Context context, boolean automaticUpdate) {
        mContext = context;
        mAutomaticUpdate = automaticUpdate;
    }

    /**
     * Each call uses a new instance, so no state is kept between checks except the MD5 stored
     * through DBManager and the APK file on disk.
     */
    public static void checkUpdate(Context mContext, boolean mAutomaticUpdate) {
        new UpdateManager(mContext, mAutomaticUpdate).checkUpdateApp();
    }

    /**
     * 检查软件是否有版本更新
     */
    private void checkUpdateApp() {
        // checkService runs only after storage permission is granted. If permission is denied, no
        // version check is made.
        getPermission(new PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                checkService();
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {

            }
        });
    }

    /**
     * 检查服务器是否有最新版本
     */
    private void checkService() {
        String version = AppUtils.getAppVersionName(mContext);
        String url = HttpValue.HOST_BIG + "App/update";
        HashMap<String, String> map = new HashMap<>();
        map.put("equipment_type", "11");
        map.put("version", version);
        // The url is passed twice; the third argument is whatever OkHttpManager.post takes there
        // (its code is not shown here).
        OkHttpManager.post(url, map, url, new JsonCallback<VersionResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(VersionResult versionResult) {
                mVersionInfo = versionResult;

                boolean forcedUpdate = mVersionInfo.getForcedUpdate();
                boolean update = mVersionInfo.getUpdate();

                //获取新apk地址+当前版本号拼接的MD5
                String s = versionResult.getAddress() + AppUtils.getAppVersionName(mContext);
                // The key is the download address followed by the installed version name. After
                // the app is upgraded its version name changes, so a key stored earlier no longer
                // matches.
                mNewMD5 = EncodeUtils.md5(s);
                //获取数据库中保存的MD5,用于判断是否已下载过该版本(比对之后可以弹出提示框)
                mOldMD5 = DBManager.getInstance().getUpdateMD5();

                // A forced update takes precedence over a normal update. Either one needs a
                // non-empty address; with an empty address the reply falls through to the
                // no-update branch.
                if (forcedUpdate && StringUtils.isNotEmpty(versionResult.getAddress())) {
                    //是否强制更新
                    showForcedDialog();
                } else if (update && StringUtils.isNotEmpty(versionResult.getAddress())) {
                    //进行文件检测，判断是否下载过最新的安装包
                    File file = new File(SAVE_PATH + APK_NAME);
                    // A prompt to install is shown only when the APK is on disk and its stored key
                    // matches this address and version. The key is saved only when a download
                    // completes, so a partial file or a file from another version falls to the
                    // else branch.
                    if (file.exists() && mNewMD5.equals(mOldMD5)) {
                        //如果当前下载文件夹中的apk名称和md5值与数据库存在的相同，那么进行提示更新。
                        //这种情况是用户做出了升级选项选择，但是最后不安装。
                        showUpdateDialog(versionResult);
                    } else {
                        // A silent download passes a null progress bar. On success it only saves
                        // the MD5, so the next check finds a matching file and takes the
                        // install-prompt branch above.
                        if (NetworkUtils.getConnectState() == NetworkUtils.NetState.NET_WIFI && mAutomaticUpdate) {
                            //如果无提示保障用户升级下载不使用流量
                            downloadApk(null);
                        } else {
                            showInstallNoticeDialog();
                        }
                    }
                } else {
                    // Only a manual check reports "already latest". An automatic check stays
                    // silent.
                    if (!mAutomaticUpdate) {
                        ToastUtils.showToast("当前版本已是最新版本");
                    }
                }
            }
        });
    }

    /**
     * 弹出是否安装对话框
     */
    private void showInstallNoticeDialog() {
        final DialogTips dialog = new DialogTips(mContext, "发现新版本", "发现新的版本，赶快来体验吧~\n"
                + "更新提示：\n" + mVersionInfo.getContent(), "立即更新", true, true, "暂不更新");
        dialog.setCancel(false);
        dialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int userId) {
                dialog.dismiss();
                // Choosing update opens the progress dialog, which starts the download itself.
                showDownloadDialog();
            }
        });

        dialog.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int userId) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 对话框有提示通知安装引导
     */
    private void showUpdateDialog(VersionResult versionResult) {
        new AlertDialog.Builder(mContext)
                .setTitle("免流量更新")
                .setMessage(versionResult.getContent())
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Installs the file left by an earlier download. installApk still checks
                        // the package name and signature before launching.
                        installApk(SAVE_PATH + APK_NAME);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 安装Apk
     *
     * @param path 文件目录
     */
    private void installApk(String path) {
        File apkfile = new File(path);
        // If the file is missing or the check fails, the method returns without launching anything
        // or telling the user.
        if (apkfile.exists() && isSignedLikeThisApp(apkfile)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Tools.uriForFile(mContext, apkfile), "application/vnd.android.package-archive");
            // Grants the installer read access to the URI returned by Tools.uriForFile, because
            // the installer cannot read the file path directly.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(i);
        }
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Parses the downloaded archive without installing it. A null result means it could
            // not be read as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates. The result is true only when both sides
            // hold exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failure, for example the app's own package not being found, counts as a
            // mismatch, so nothing is installed.
            return false;
        }
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载").setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.version_update_progress, null);
        final ProgressBar mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // During a forced update, cancelling the download ends the process instead of
                // letting the user continue on the old version.
                if (mVersionInfo.getForcedUpdate()) {
                    killApp();
                }
            }
        });
        AlertDialog downloadDialog = builder.create();
        // Kept in a field so dismissDownloadDialog can close it later from the download callbacks.
        mDownloadDialog = downloadDialog;
        downloadDialog.show();
        // The download starts as soon as the dialog is shown. Progress updates reach mProgress
        // through mHandler.
        downloadApk(mProgress);
    }


    /**
     * 下载更新文件
     */
    private void downloadApk(final ProgressBar progressBar) {
        OkHttpManager.downLoad(mVersionInfo.getAddress(), SAVE_PATH, APK_NAME, new OkHttpManager.onDownLoadListener() {
            @Override
            public void onDownloadSuccess(String destPathName) {
                // Runs before the post to mHandler, so the key is stored even for a silent
                // download. This is the value the next check compares at the file-exists test.
                DBManager.getInstance().setUpdateMD5(mNewMD5);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null progressBar marks a silent download: no install is launched and
                        // no dialog is touched until the user runs a later check.
                        if (progressBar != null) {
                            installApk(SAVE_PATH + APK_NAME);
                            dismissDownloadDialog();
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            // For a forced update, dismissDownloadDialog shows the forced dialog
                            // again, so the user can retry or quit.
                            dismissDownloadDialog();
                            ToastUtils.showToast("下载失败，请稍后重试");
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    }
                });
            }
        });
    }


    /**
     * 弹出强制下载对话框
     */
    private void showForcedDialog() {
        // The dialog cannot be cancelled by touching outside or pressing back, so the only ways
        // out are downloading or ending the app.
        new AlertDialog.Builder(mContext)
                .setTitle("强制更新")
                .setMessage(mVersionInfo.getForcedUpdateMsg())
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        killApp();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 获取权限
     */
    private void getPermission(PermissionListener listener) {
        //请求存储写入权限
        AndPermission.with(mContext)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener)
                .start();
    }

    /**
     * 关闭下载对话框，强制更新时重新弹出强制更新对话框
     */
    private void dismissDownloadDialog() {
        // Both checks are needed: the field is null after a silent download, and the dialog may
        // already have been dismissed by the cancel button.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        // After a forced-update download succeeds or fails, the forced dialog returns. The app
        // stays blocked until the new version replaces it.
        if (mVersionInfo.getForcedUpdate()) {
            showForcedDialog();
        }
    }

    /**
     * 强制结束进程
     */
    private void killApp() {
        // Kills the app's own process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
