// Stand-in for BGAQRCode's QRCodeView: the scanner view; the camera is a device, so the preview is a plain frame with the scan box drawn while spotting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    private boolean mSpotting;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Opens no camera here: there is no preview to scan. */
    public void startCamera() {
    }

    /** Shows the scan box and starts looking for codes. */
    public void startSpotAndShowRect() {
        mSpotting = true;
        invalidate();
    }

    /** Closes the preview and hides the scan box. */
    public void stopCamera() {
        mSpotting = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the image at path on a worker thread; the delegate gets the text, or null, on the main thread. */
    public void decodeQRCode(final String path) {
        new Thread(() -> {
            final String result = path == null ? null : decodeFile(path);
            mMainHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        }).start();
    }

    /** The text of the code in the image file, or null when none is found. */
    protected abstract String decodeFile(String path);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSpotting) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, mBoxPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
