/*
 * Callback through which upload code reports bytes sent so far against the total size.
 */
package com.mivonor.BendiToutiao.retrofit_rx.listener.upload;

/**
 * 功    能: 上传监听接口
 */

public interface UploadProgressListener {

    void onProgress(long currentBytes, long totalBytes);
}
