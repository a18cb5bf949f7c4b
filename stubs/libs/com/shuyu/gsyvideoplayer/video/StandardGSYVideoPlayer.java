// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a player with a title (R.id.player_title), a back button (R.id.player_back), tap to pause or play and, if allowed, a sideways drag to seek.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jz.jxzteacher.R;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private boolean mIsTouchWiget;
    private final GestureDetector mGestureDetector;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        mGestureDetector = createGestureDetector(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = createGestureDetector(context);
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.player_title);
    }

    public View getBackButton() {
        return findViewById(R.id.player_back);
    }

    /** Whether a sideways drag over the video seeks in it. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        getTitleTextView().setText(title);
        return super.setUp(url, cacheWithPlay, title);
    }

    private GestureDetector createGestureDetector(Context context) {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // A single tap pauses or plays here; in GSYVideoPlayer a single tap shows or hides the
            // controls, and a double tap pauses or plays.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlay();
                return true;
            }

            // Only a sideways drag does anything here; GSYVideoPlayer also changes volume and
            // brightness with an up-down drag.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int duration = mVideoView.getDuration();
                if (!mIsTouchWiget || duration <= 0 || getWidth() == 0
                        || Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                // Dragging across the whole width moves through the whole video.
                int target = mVideoView.getCurrentPosition() - (int) (distanceX / getWidth() * duration);
                mVideoView.seekTo(Math.max(0, Math.min(duration, target)));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
