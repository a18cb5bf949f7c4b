/*
 * App-wide constants: the list page size, an intent action string, and storage paths built from
 * TApplication's context. Those paths require that context to be set before Constants is first
 * accessed.
 */
package com.jz.jxzteacher.common.config

import android.os.Environment
import com.jz.jxzteacher.common.TApplication
import java.io.File

object Constants {
  val PAGE_SIZE = 20
  val INTENT_ACTION_WECHAT = "com.jz.jxzteacher.action.WECHAT_OPT"

  fun getDownloadDefDir(): String {
    val path =
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // Falls back to the app cache dir when the public Downloads dir is unavailable; both results
    // end with a separator, so callers can append a file name directly.
    return if (path == null) TApplication.context.cacheDir.absolutePath + File.separator
    else path.absolutePath + File.separator
  }

  /**
   * Evaluated when the object is first initialized, so it is fixed for the process lifetime.
   */
  val PATH_DATA: String = TApplication.context.cacheDir.absolutePath + File.separator + "data"
  val PATH_CACHE: String = Constants.PATH_DATA + "/zbase/Cache"

  const val CRASH_PATH = "/jxzteacher/"

}
