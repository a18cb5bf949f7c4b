// Stand-in for GSYVideoPlayer's OrientationUtils: turns the player's screen to landscape or portrait, by a click or by turning the device.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean mDeviceLandscape;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean portrait = degrees < 30 || degrees > 330;
                // Follows the device only when it is turned, so a click's choice holds until then.
                if ((landscape || portrait) && landscape != mDeviceLandscape) {
                    mDeviceLandscape = landscape;
                    setScreenType(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        mListener.enable();
    }

    public int getScreenType() {
        return mScreenType;
    }

    private void setScreenType(int screenType) {
        mScreenType = screenType;
        mActivity.setRequestedOrientation(screenType);
    }

    /** Switches between landscape and portrait. */
    public void resolveByClick() {
        setScreenType(mScreenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void releaseListener() {
        mListener.disable();
    }
}
