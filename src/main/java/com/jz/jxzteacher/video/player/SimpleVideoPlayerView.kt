/*
 * Marker interface for the player screen's view; it declares no methods.
 */
package com.jz.jxzteacher.video.player

interface SimpleVideoPlayerView
