/*
 * Callback through which a screen receives a loaded list of works.
 */
package com.jz.jxzteacher.upload

import com.jz.jxzteacher.model.WorkBean

interface UploadListView {

    fun onWorksSuccess(result: List<WorkBean>)

}
