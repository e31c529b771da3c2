/*
 * Reads a local video file with MediaMetadataRetriever to grab a frame near its start, save that
 * frame as a cover image under StorageUtils.getPath, and gather size and duration. getVideoInfo
 * drives the other methods: it fills an UploadVideoInfo, calling getVideoUri, which calls
 * getVideoImage with its own retriever. Each retriever is released in a finally block, and errors
 * are printed so the caller gets null or a partly filled object.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.mivonor.BendiToutiao.eventbus.MessageEvent;

import java.io.File;

public class VideoUtils {

    /**
     * 获取视频的第一帧
     *
     * @param videoPath
     * @return
     */
    public static Bitmap getVideoImage(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            // The time is in microseconds, so 2000 asks for the sync frame closest to 2 ms into
            // the video.
            bitmap = media.getFrameAtTime(2000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取封面的URI
     *
     * @param videoPath
     * @return
     */
    public static String getVideoUri(String videoPath) {
        Bitmap bitmap = getVideoImage(videoPath);
        if (bitmap != null) {
            // The cover is written into the folder from StorageUtils.getPath, and the result of
            // BitmapUtils.saveBitmap is returned as the cover location.
            return BitmapUtils.saveBitmap(bitmap, StorageUtils.getPath());
        }
        return null;
    }

    /**
     * 获取视频的所有信息
     *
     * @param path
     * @return
     */
    public static MessageEvent.UploadVideoInfo getVideoInfo(String path) {
        MessageEvent.UploadVideoInfo videoInfo = new MessageEvent.UploadVideoInfo();
        // The video path is set before any extraction, so even if everything below fails the
        // returned object still carries it.
        videoInfo.setVideo_url(path);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            // The cover is extracted through a separate retriever inside getVideoImage,
            // independent of retr.
            videoInfo.setCover_url(getVideoUri(path));

            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高度
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);  //寛度
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);  //时长
            videoInfo.setHeight(height);
            videoInfo.setWidth(width);
            // Duration comes back in milliseconds as text; dropping the last three characters
            // truncates it to whole seconds, so "125430" becomes "125". A missing duration or one
            // shorter than three characters throws here, which the catch below prints, leaving the
            // fields already set.
            videoInfo.setDuration(duration.substring(0, duration.length() - 3));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoInfo;
    }

    public static void deleteVideo(String videoPath) {
        try {
            File video = new File(videoPath);
            // Only regular files are deleted; a directory or missing path is left alone.
            if (video.isFile()) {
                video.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
