/*
 * Wraps the image address handed to the viewer, turning a plain path into a file URI so the loader
 * can choose how to open it by scheme.
 */
package com.mivonor.BendiToutiao.rebuild.widget.subscaleview;

import android.net.Uri;

/**
 * 给 {@link SubScaleImageView} 的图片来源。
 */
public final class ImageSource {

    private static final String FILE_SCHEME = "file:///";

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * @param uri 带协议的地址（file://、content://），或者本地文件路径
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(Uri.parse(uri));
    }

    Uri getUri() {
        return uri;
    }
}
