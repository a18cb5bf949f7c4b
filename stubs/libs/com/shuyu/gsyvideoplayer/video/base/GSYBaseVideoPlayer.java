// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: inflates getLayoutId() and plays a URL or file in its VideoView (R.id.player_surface) with Android's MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jz.jxzteacher.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    protected VideoView mVideoView;
    protected String mUrl;
    protected VideoAllCallBack mVideoAllCallBack;
    /** Whether the video should be playing whenever the screen is in front. */
    protected boolean mPlayWanted;
    private int mPausedPosition;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The player's layout; it must hold a VideoView @id/player_surface. */
    public abstract int getLayoutId();

    private void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mVideoView = findViewById(R.id.player_surface);
        mVideoView.setOnPreparedListener(mp -> {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl);
            }
        });
        mVideoView.setOnCompletionListener(mp -> {
            mPlayWanted = false;
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl);
            }
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mPlayWanted = false;
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl);
            }
            // false lets the VideoView show its own "can't play" message.
            return false;
        });
    }

    /** cacheWithPlay is accepted but the video is always played straight from its address. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager.add(this);
        mPausedPosition = 0;
        mPlayWanted = true;
        mVideoView.setVideoPath(mUrl);
        mVideoView.start();
    }

    /** Pauses, or plays again after a pause, as a tap on the video does. */
    protected void togglePlay() {
        if (mVideoView.isPlaying()) {
            mPlayWanted = false;
            mVideoView.pause();
        } else {
            mPlayWanted = true;
            mVideoView.start();
        }
    }

    public void onVideoPause() {
        mPausedPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    public void onVideoResume() {
        if (mPlayWanted) {
            // The surface may have been destroyed while away, which drops the position.
            if (mPausedPosition > 0) {
                mVideoView.seekTo(mPausedPosition);
            }
            mVideoView.start();
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void release() {
        mPlayWanted = false;
        mVideoView.stopPlayback();
        GSYVideoManager.remove(this);
    }
}
