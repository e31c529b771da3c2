/*
 * Helpers for the profile-photo flow, plus small screen, network, cache and login checks.
 * TakePhoto and openAlbum start system activities with the request codes below. The caller's
 * onActivityResult then passes the kept photo path to startPhotoZoom, or the returned Intent to
 * handlerImage. Both feed cropImage, whose result arrives under REQUEST_CROP in the file the
 * caller chose. uriForFile turns each file handed to another app into a shareable Uri, and
 * UpdateManager uses it as well.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.common.android.share.net.NetWorkUtil;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、相册、裁剪、尺寸换算、模糊、网络状态与登录判断
 */
public class Tools {

    /**
     * 拍照、裁剪、相册的 requestCode，调用方的 onActivityResult 按这三个值分支
     */
    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int REQUEST_CROP = 1;
    public static final int REQUEST_ALBUM = 2;

    /**
     * 裁剪输出的边长（像素）
     */
    private static final int CROP_SIZE = 300;

    /**
     * Appended to the package name to form the FileProvider authority; it must equal the authority
     * declared in the manifest, or uriForFile fails on Android 7 and later.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * getConnectState converts by constant name, so every name NetWorkUtil's state enum can return
     * must exist here, or valueOf throws IllegalArgumentException.
     */
    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    public static boolean StringHasContent(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 已登录时返回 true；未登录时打开登录页并返回 false
     */
    public static boolean isGotoLogin(Context context) {
        // Callers should stop their action on false, because the login screen has already been
        // opened by then.
        if (DBManager.getInstance(context).isLogin()) {
            return true;
        }
        LoginActivity.launch(context);
        return false;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28. This overload reads the system display metrics, so it needs no
        // Context.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static NetState getConnectState(Context context) {
        return NetState.valueOf(NetWorkUtil.getConnectState(context).name());
    }

    /**
     * 外部存储可用时为应用的外部缓存目录，否则为内部缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // getExternalCacheDir can still return null while storage is mounted, so the null check
        // below covers that case and an unmounted card alike.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * dir 下名为 fileName 的文件（目录不存在时先建好）
     */
    public static File getCacheFile(File dir, String fileName) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * 打开相机拍照，照片写入新文件；返回该文件路径（requestCode 0）
     */
    public static String TakePhoto(Activity activity) {
        // The app-specific pictures directory is null when external storage is unavailable, so the
        // cache directory from getDiskCacheDir is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getDiskCacheDir(activity));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes from the current time to the second; the camera app writes into this
        // file through EXTRA_OUTPUT.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(activity, photo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no camera app the exception is only logged, and the path is still returned although
        // nothing will be written to it.
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Callers keep this path so they can find the photo in onActivityResult and pass it to
        // startPhotoZoom.
        return photo.getAbsolutePath();
    }

    public static String takePhoto(Activity activity) {
        return TakePhoto(activity);
    }

    /**
     * 打开系统相册选图（requestCode 2）
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把拍好的照片交给系统裁剪，1:1 裁成 300x300 写入 outFile（requestCode 1）
     */
    public static void startPhotoZoom(Activity activity, File srcFile, File outFile) {
        cropImage(activity, uriForFile(activity, srcFile), outFile);
    }

    /**
     * 相册返回的图片交给系统裁剪，与 startPhotoZoom 相同
     */
    public static void handlerImage(Activity activity, Intent data, File outFile) {
        // A cancelled pick, or a result without a data Uri, starts no crop.
        if (data == null || data.getData() == null) {
            return;
        }
        cropImage(activity, data.getData(), outFile);
    }

    private static void cropImage(Activity activity, Uri uri, File outFile) {
        // Whichever installed app answers this action handles the extras; if none does, the
        // exception below is logged and no REQUEST_CROP result arrives.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // return-data false together with EXTRA_OUTPUT asks the crop app to write the image into
        // outFile instead of returning a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile(activity, outFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 交给相机/裁剪程序、系统安装界面的文件地址。Android 7 起不能把 file:// 地址传给别的应用，所以经清单里的
     * FileProvider（authority 为 包名 + ".fileprovider"）给出 content:// 地址。
     */
    public static Uri uriForFile(Context context, File file) {
        // FileProvider accepts only files under the paths configured for it; any other file makes
        // getUriForFile throw IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 模糊，与 rebuild.utils.BitmapUtils.fastBlur 相同：canReuseInBitmap 为 true 时直接改写传入的
     * 可变图片，否则在副本上处理
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        return BitmapUtils.fastBlur(sentBitmap, radius, canReuseInBitmap);
    }
}
