package com.jz.jxzteacher.model

/**
 * The app block of api/platform/info: the latest version, whether it is forced, and its APK link.
 */
data class UpdateInfoBean(
    var versioncode: Int = 0,
    var forceupdate: Int = 0,
    var apklink: String? = null
)
