/*
 * Reads a video's width, height, duration and rotation through MediaMetadataRetriever. One variant
 * of get also saves a cover frame as a JPEG. Both variants build a fresh bean, return null instead
 * of a partial bean when anything fails, and release the retriever in every case.
 */
package com.jz.jxzteacher.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.jz.jxzteacher.utils.FileUtils;

import java.io.File;

/**
 * Public mutable fields; coverPath is set only by the two-argument get.
 */
public class VideoBaseBean {
    public String videoPath;
    public String coverPath;
    /**
     * Stored as encoded, not swapped for rotation. A portrait clip with rotation 90 may report a
     * width greater than its height.
     */
    public int width,height;
    /**
     * Milliseconds, as MediaMetadataRetriever reports METADATA_KEY_DURATION.
     */
    public long duration;
    /**
     * Rotation in degrees taken from the container metadata.
     */
    public int rotation;


    public static VideoBaseBean get(String videoPath) {
        VideoBaseBean videoInfo = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            //视频宽
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            //视频高
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            //视频时长
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            //视频旋转角度
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoInfo = new VideoBaseBean();
            videoInfo.videoPath = videoPath;
            // A missing key gives a null string, and valueOf(null) throws. A file with no video
            // track therefore makes the method return null.
            videoInfo.width = Integer.valueOf(width);
            videoInfo.height = Integer.valueOf(height);
            videoInfo.duration = Long.valueOf(duration);
            videoInfo.rotation = Integer.valueOf(rotation);
        } catch (Exception e) {
            e.printStackTrace();
            videoInfo = null;
        } finally {
            // Released in finally so the native retriever is freed on both paths. The IOException
            // that release declares on newer SDKs is ignored so cleanup cannot replace the result.
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        return videoInfo;
    }

    /**
     * Same metadata parsing as get(videoPath), plus a cover image whose file path is built from
     * name. A failure while saving the cover also makes the whole result null.
     */
    public static VideoBaseBean get(String videoPath,String name) {
        VideoBaseBean videoInfo = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            //视频宽
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            //视频高
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            //视频时长
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            //视频旋转角度
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoInfo = new VideoBaseBean();
            videoInfo.videoPath = videoPath;
            videoInfo.width = Integer.valueOf(width);
            videoInfo.height = Integer.valueOf(height);
            videoInfo.duration = Long.valueOf(duration);
            videoInfo.rotation = Integer.valueOf(rotation);
            File videoFile = new File(videoPath);
            // The cover is attempted only for a path that exists as a local file. Otherwise
            // coverPath stays null and the metadata is still returned.
            if(videoFile.exists()){
                // The time is in microseconds, so 1 with OPTION_CLOSEST_SYNC picks the sync frame
                // nearest the very start.
                Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                String filePath = FileUtils.createAppFilePath(name, "_cover.jpg");
                videoInfo.coverPath = FileUtils.saveCoverBitmap(bitmap, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoInfo = null;
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        return videoInfo;
    }
}
