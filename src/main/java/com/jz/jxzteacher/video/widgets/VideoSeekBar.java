package com.jz.jxzteacher.video.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * 视频裁剪的区间选择条：左右两个滑块选出 [startTime, endTime]（ms），另有播放进度线。
 */
public class VideoSeekBar extends View {
    /** 两个滑块之间最短 1 秒 */
    private static final long MIN_RANGE = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float handleWidth;
    private final float lineWidth;

    private long duration;
    private long startTime;
    private long endTime;
    private long progress;
    private boolean progressDraw;
    private boolean progressLine;
    private boolean progressBG;
    /** 正在拖动的滑块：0 无，1 左，2 右 */
    private int dragging;
    private OnSeekListener onSeekListener;
    private OnDurationListener onDurationListener;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        lineWidth = 2 * density;
    }

    public void reset() {
        duration = 0;
        startTime = 0;
        endTime = 0;
        progress = 0;
        dragging = 0;
        invalidate();
    }

    /** 是否画播放进度 */
    public void setProgressDraw(boolean draw) {
        progressDraw = draw;
        invalidate();
    }

    /** 是否画进度线 */
    public void setProgressLine(boolean line) {
        progressLine = line;
        invalidate();
    }

    /** 是否给已播放的部分加底色 */
    public void setProgressBG(boolean bg) {
        progressBG = bg;
        invalidate();
    }

    /**
     * 读取视频时长，选区设为整段，时长经 {@link OnDurationListener} 在主线程回报。
     * frameTime 为缩略图间隔(ms)，这个简单的进度条不画缩略图。
     */
    public void setVideoUri(boolean isLocal, String path, float frameTime) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isLocal) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(path, new HashMap<String, String>());
            }
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = time == null ? 0 : Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        startTime = 0;
        endTime = duration;
        progress = 0;
        invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onDurationListener != null) {
                    onDurationListener.onDuration((int) duration);
                }
            }
        });
    }

    /** 播放位置(ms) */
    public void setProgress(long position) {
        progress = position;
        if (progressDraw) {
            invalidate();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnDurationListener(OnDurationListener listener) {
        onDurationListener = listener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        onSeekListener = null;
        onDurationListener = null;
    }

    private float xOf(long time) {
        float width = getWidth() - 2 * handleWidth;
        return handleWidth + (duration > 0 ? width * time / duration : 0);
    }

    private long timeOf(float x) {
        float width = getWidth() - 2 * handleWidth;
        float ratio = width > 0 ? (x - handleWidth) / width : 0;
        return (long) (Math.max(0f, Math.min(1f, ratio)) * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float startX = xOf(startTime);
        float endX = xOf(endTime);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, height, paint);
        if (progressDraw && progress >= startTime && progress <= endTime) {
            float progressX = xOf(progress);
            if (progressBG) {
                paint.setColor(0x66FFFFFF);
                canvas.drawRect(startX, 0, progressX, height, paint);
            }
            if (progressLine) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(progressX - lineWidth / 2, 0, progressX + lineWidth / 2, height, paint);
            }
        }
        paint.setColor(0xFFFFB300);
        canvas.drawRect(startX, 0, endX, lineWidth, paint);
        canvas.drawRect(startX, height - lineWidth, endX, height, paint);
        canvas.drawRect(startX - handleWidth, 0, startX, height, paint);
        canvas.drawRect(endX, 0, endX + handleWidth, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时取离手指近的滑块
                float left = xOf(startTime) - handleWidth / 2;
                float right = xOf(endTime) + handleWidth / 2;
                dragging = Math.abs(x - left) <= Math.abs(x - right) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: 按下即移动到手指处
            case MotionEvent.ACTION_MOVE:
                long time = timeOf(x);
                long minRange = Math.min(MIN_RANGE, duration);
                if (dragging == 1) {
                    startTime = Math.max(0, Math.min(time, endTime - minRange));
                    if (onSeekListener != null) {
                        onSeekListener.onSeekLeft(startTime);
                    }
                } else if (dragging == 2) {
                    endTime = Math.min(duration, Math.max(time, startTime + minRange));
                    if (onSeekListener != null) {
                        onSeekListener.onSeekRight(endTime);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    if (onSeekListener != null) {
                        onSeekListener.onIdle(startTime, endTime);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnSeekListener {
        void onSeekLeft(long start);

        void onSeekRight(long end);

        void onIdle(long start, long end);
    }

    public interface OnDurationListener {
        /** 视频时长(ms) */
        void onDuration(int time);
    }
}
