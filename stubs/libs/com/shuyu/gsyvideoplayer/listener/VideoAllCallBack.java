// Stand-in for GSYVideoPlayer's VideoAllCallBack: what a player reports about its video.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url);

    void onAutoComplete(String url);

    void onPlayError(String url);
}
