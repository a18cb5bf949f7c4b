/*
 * Presenter for the web page screen that only holds its view.
 */
package com.jz.jxzteacher.ui.web

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class H5Presenter(private val mView: H5View) : BasePresenter() {
}
