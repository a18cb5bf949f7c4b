/*
 * Callbacks the presenter uses to hand request results back to the edit screen.
 */
package com.jz.jxzteacher.ui.main.mine.edit

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.TeacherBean

interface EditMineInfoView : BaseCView {

    fun onEditSuccess()

    fun onTeacherInfoSuccess(t: TeacherBean)
}
