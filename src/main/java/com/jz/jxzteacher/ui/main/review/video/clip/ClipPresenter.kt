/*
 * Presenter for the clip screen, holding only the given view.
 */
package com.jz.jxzteacher.ui.main.review.video.clip

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class ClipPresenter(private val view: ClipView) : BasePresenter() {

}
