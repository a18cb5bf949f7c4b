/*
 * Presenter for the player screen; it holds its view and adds no behaviour.
 */
package com.jz.jxzteacher.video.player

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class SimpleVideoPlayerPresenter(private val mView: SimpleVideoPlayerView) : BasePresenter(){

}
