/*
 * Presenter for the scan screen; it keeps the view and holds no logic.
 */
package com.jz.jxzteacher.ui.main.review.scan

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class ScanPresenter(private val view: ScanView) : BasePresenter() {
}
