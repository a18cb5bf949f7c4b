// Stand-in for GSYVideoPlayer's GSYVideoManager: keeps the players that were started so they can all be released.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GSYVideoManager {
    private static final Set<GSYBaseVideoPlayer> PLAYERS =
            Collections.newSetFromMap(new WeakHashMap<GSYBaseVideoPlayer, Boolean>());

    /** Called by a player when it starts playing. */
    public static void add(GSYBaseVideoPlayer player) {
        PLAYERS.add(player);
    }

    /** Called by a player once it has released its video. */
    public static void remove(GSYBaseVideoPlayer player) {
        PLAYERS.remove(player);
    }

    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
    }
}
