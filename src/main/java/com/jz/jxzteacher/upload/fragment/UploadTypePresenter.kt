/*
 * Presenter for an upload tab; it keeps its view and adds nothing to BasePresenter.
 */
package com.jz.jxzteacher.upload.fragment

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

class UploadTypePresenter(private val view: UploadTypeView) : BasePresenter()
