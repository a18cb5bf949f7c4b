/*
 * Reuses BaseSubmitView's callbacks with UserMainInfoBean as the login result.
 */
package com.jz.jxzteacher.ui.login

import com.jz.jxzteacher.common.base.baseview.BaseSubmitView
import com.jz.jxzteacher.model.UserMainInfoBean

interface LoginMainView : BaseSubmitView<UserMainInfoBean>
