package com.jz.jxzteacher.model

/**
 * Answer of api/common/apiUpload: the address of the stored file.
 */
data class UpLoadResultBean(
    var file_path: String = ""
)
