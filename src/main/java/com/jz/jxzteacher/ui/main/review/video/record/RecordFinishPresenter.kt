/*
 * Holds the finish screen's view but defines no presentation logic of its own.
 */
package com.jz.jxzteacher.ui.main.review.video.record

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class RecordFinishPresenter(private val view : RecordFinishView): BasePresenter() {



}
