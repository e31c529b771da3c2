/*
 * Callback through which download code reports bytes read so far, the total length and whether the
 * download has finished.
 */
package com.mivonor.BendiToutiao.retrofit_rx.download.DownLoadListener;

/**
 * 下载监听
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
