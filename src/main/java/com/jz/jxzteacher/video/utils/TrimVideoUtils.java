package com.jz.jxzteacher.video.utils;

import org.mp4parser.Container;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪工具：按时间段截取 mp4，不重新编码（mp4parser）。
 * 起点落在视频的关键帧（sync sample）上，终点按所选时间截取。
 */
public class TrimVideoUtils {
    /** 源文件不存在 */
    public static final int ERROR_NO_FILE = -10;
    /** 裁剪被停止（线程被中断） */
    public static final int ERROR_STOPPED = -9;
    /** 时间段无效或文件无法解析、写出 */
    public static final int ERROR_TRIM = -1;

    private static final TrimVideoUtils INSTANCE = new TrimVideoUtils();

    private volatile TrimFileCallBack trimCallBack;

    public static TrimVideoUtils getInstance() {
        return INSTANCE;
    }

    public void setTrimCallBack(TrimFileCallBack callBack) {
        trimCallBack = callBack;
    }

    /**
     * 缩略图间隔：把 frameTime(ms) 调整为能整分视频时长的值；读不出时长时原样返回。
     */
    public double reckonFrameTime(File file, double frameTime) {
        if (file == null || !file.exists() || frameTime <= 0) {
            return frameTime;
        }
        try (IsoFile isoFile = new IsoFile(file)) {
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            double durationMs = header.getDuration() * 1000.0 / header.getTimescale();
            if (durationMs <= 0) {
                return frameTime;
            }
            long count = Math.max(1, Math.round(durationMs / frameTime));
            return durationMs / count;
        } catch (Exception e) {
            return frameTime;
        }
    }

    /**
     * 截取 src 的 [startS, endS] 秒写入 target，在调用线程上执行，结果经 {@link TrimFileCallBack} 返回。
     */
    public void startTrim(boolean isNew, int startS, int endS, File src, File target) {
        if (src == null || !src.exists()) {
            onError(ERROR_NO_FILE);
            return;
        }
        List<Track> tracks = new ArrayList<>();
        try {
            Movie movie = MovieCreator.build(src.getAbsolutePath());
            tracks.addAll(movie.getTracks());
            double total = 0;
            for (Track track : tracks) {
                total = Math.max(total, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
            }
            double start = Math.max(0, startS);
            double end = Math.min(endS, total);
            if (start >= end) {
                onError(ERROR_TRIM);
                return;
            }
            // 不重新编码时只能从关键帧开始：起点退到不晚于它的关键帧
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = syncTimeBefore(track, start);
                    break;
                }
            }
            List<Track> clipped = new ArrayList<>();
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                long timescale = track.getTrackMetaData().getTimescale();
                long startTicks = Math.round(start * timescale);
                long endTicks = Math.round(end * timescale);
                long first = durations.length;
                long last = durations.length;
                long ticks = 0;
                for (int i = 0; i < durations.length; i++) {
                    if (first == durations.length && ticks >= startTicks) {
                        first = i;
                    }
                    if (ticks >= endTicks) {
                        last = i;
                        break;
                    }
                    ticks += durations[i];
                }
                if (first < last) {
                    clipped.add(new ClippedTrack(track, first, last));
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                onError(ERROR_STOPPED);
                return;
            }
            Container out = new DefaultMp4Builder().build(new Movie(clipped));
            try (FileOutputStream fos = new FileOutputStream(target)) {
                out.writeContainer(fos.getChannel());
            }
            if (Thread.currentThread().isInterrupted()) {
                target.delete();
                onError(ERROR_STOPPED);
                return;
            }
            TrimFileCallBack callBack = trimCallBack;
            if (callBack != null) {
                callBack.trimCallback(isNew, startS, endS, (int) total, src, target);
            }
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            onError(ERROR_TRIM);
        } finally {
            for (Track track : tracks) {
                try {
                    track.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 不晚于 time(秒) 的最后一个关键帧的时间(秒) */
    private static double syncTimeBefore(Track track, double time) {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        long timeTicks = Math.round(time * timescale);
        long result = 0;
        long ticks = 0;
        int sample = 0;
        // sync sample 编号从 1 开始，按升序排列
        for (long sync : track.getSyncSamples()) {
            while (sample < sync - 1 && sample < durations.length) {
                ticks += durations[sample++];
            }
            if (ticks > timeTicks) {
                break;
            }
            result = ticks;
        }
        return (double) result / timescale;
    }

    private void onError(int eType) {
        TrimFileCallBack callBack = trimCallBack;
        if (callBack != null) {
            callBack.trimError(eType);
        }
    }

    public interface TrimFileCallBack {
        /** 裁剪完成：vTotal 为源视频总秒数，fTarget 为源文件，outFile 为输出文件 */
        void trimCallback(boolean isNew, int startS, int endS, int vTotal, File fTarget, File outFile);

        /** 裁剪失败：-10 源文件不存在，-9 停止裁剪，-1 其他 */
        void trimError(int eType);
    }
}
