/*
 * Callback through which the student detail presenter delivers uploading works.
 */
package com.jz.jxzteacher.ui.main.mine.student.detail

import com.jz.jxzteacher.model.WorkBean

interface StudentDetailView {
    fun onUploadingListSuccess(result: List<WorkBean>)
}
