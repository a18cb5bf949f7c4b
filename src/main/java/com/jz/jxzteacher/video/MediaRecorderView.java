package com.jz.jxzteacher.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jz.jxzteacher.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 相机预览 + 录像（android.hardware.Camera 与 MediaRecorder），录成 mp4 存在 app 目录下。
 * 回调都在主线程。
 */
public class MediaRecorderView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int TIMING_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private RecordCallback recordCallback;
    private String recordPath;
    private File recordFile;
    private boolean recording;
    private long startTime;

    private final Runnable timingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            handler.postDelayed(this, TIMING_INTERVAL);
            if (recordCallback != null) {
                recordCallback.onRecordTiming(SystemClock.elapsedRealtime() - startTime);
            }
        }
    };

    public MediaRecorderView(Context context) {
        this(context, null);
    }

    public MediaRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** 录像文件名（不含后缀），文件为 app 目录下的 name.mp4 */
    public void setFileName(String name) {
        recordPath = FileUtils.createAppFilePath(name, ".mp4");
        recordFile = new File(recordPath);
    }

    public String getRecordPath() {
        return recordPath;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    /** 开始录制 */
    public void record() {
        if (recording) {
            return;
        }
        try {
            openCamera();
            int[] size = videoSize(camera.getParameters());
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(size[0], size[1]);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setOutputFile(recordPath);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            if (recordCallback != null) {
                recordCallback.onRecordFailure(e);
            }
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        if (recordCallback != null) {
            recordCallback.onStartRecord();
        }
        handler.postDelayed(timingRunnable, TIMING_INTERVAL);
    }

    /** 停止录制：先通知时长，再回报文件是否存在 */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(timingRunnable);
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 没有收到有效数据时 stop 会抛异常，文件不可用
            recordFile.delete();
        }
        releaseRecorder();
        if (recordCallback != null) {
            boolean written = recordFile.exists();
            recordCallback.onStopRecordNotify(recordTime);
            // 通知时已被丢弃的录像（如时长不足）不再回报检测结果
            if (!written || recordFile.exists()) {
                recordCallback.onCheckResult(written);
            }
        }
    }

    /** 重新打开相机预览；录制中不处理 */
    public void resetCamera() {
        if (recording) {
            return;
        }
        releaseCamera();
        try {
            openCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() throws Exception {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setDisplayOrientation(90);
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            camera.setPreviewDisplay(getHolder());
        }
        camera.startPreview();
    }

    /** 取最接近 1280 宽的录像尺寸，相机未列出尺寸时用 1280x720 */
    private static int[] videoSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        int[] best = {1280, 720};
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width - 1280) < bestDiff) {
                    bestDiff = Math.abs(size.width - 1280);
                    best = new int[]{size.width, size.height};
                }
            }
        }
        return best;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void release() {
        recording = false;
        handler.removeCallbacks(timingRunnable);
        releaseRecorder();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        resetCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public interface RecordCallback {
        void onStartRecord();

        void onRecordFailure(Exception e);

        /** 录制结束，recordTime 为时长(ms) */
        void onStopRecordNotify(long recordTime);

        /** 录制中的计时(ms) */
        void onRecordTiming(long recordTime);

        /** 录制结束后文件是否存在 */
        void onCheckResult(boolean fileExist);
    }
}
