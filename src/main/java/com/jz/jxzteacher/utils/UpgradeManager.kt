/*
 * Compares a server update record with the installed version code. Only for a forced update does
 * it show a download dialog and start fetching the APK.
 */
package com.jz.jxzteacher.utils

import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.model.UpdateInfoBean
import com.jz.jxzteacher.widget.dialog.DownloadDialog
import com.zjw.des.utils.SystemUtil

class UpgradeManager {

    companion object {
        fun newInstance(): UpgradeManager {
            return UpgradeManager()
        }
    }

    fun check(act: BaseActivity<*>, bean: UpdateInfoBean, silent: Boolean) {
        val versionCode = SystemUtil.getAppVersionInfo(act).versionCode
        // An equal or older server version ends the check, for example server 12 against installed
        // 12.
        if (bean.versioncode <= versionCode) {
            return
        }
        // 仅在强制更新时下载新版本
        if (bean.forceupdate == 1) {
            // A missing link skips the download even when the update is forced.
            bean.apklink?.let { apkLink ->
                val dialog = DownloadDialog.newInstance()
                dialog.url = apkLink
                dialog.show(act.supportFragmentManager)
                // The download starts on the same dialog instance that holds the url, right after
                // it is shown.
                dialog.start()
            }
        }
    }
}
