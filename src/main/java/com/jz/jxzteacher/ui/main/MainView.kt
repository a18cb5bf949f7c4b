package com.jz.jxzteacher.ui.main

import com.jz.jxzteacher.common.base.baseview.BaseSubmitView
import com.jz.jxzteacher.model.UpdateInfoBean

/**
 * Success delivers the update info and failure delivers an error message.
 */
interface MainView :BaseSubmitView<UpdateInfoBean>
