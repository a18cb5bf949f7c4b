package com.jz.jxzteacher.ui.main.mine

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.TeacherBean

interface MineView:BaseCView{

    /**
     * Gets the fetched profile. Errors reach the view through BaseCView's showToast.
     */
    fun onTeacherInfoSuccess(teacherBean: TeacherBean)
}
