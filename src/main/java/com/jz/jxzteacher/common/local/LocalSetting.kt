/*
 * Keeps app settings in a BasePreference bound to the application context: the chosen environment,
 * the login token, a database-clear flag, the last filter selections and a pending upload
 * WorkBean. Objects are stored as Gson JSON strings, read back with the fromJson extension, and
 * commit is called after each write. The object's initializer builds preference from
 * TApplication.context, so that context must be available before any function here is first
 * called.
 */
package com.jz.jxzteacher.common.local

import com.google.gson.Gson
import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.common.base.BasePreference
import com.jz.jxzteacher.extension.fromJson
import com.jz.jxzteacher.model.CommonSelectBean
import com.jz.jxzteacher.model.WorkBean

object LocalSetting {

    private const val KEY_ENVIRONMENT = "config_environment"
    const val DEV = 1
    const val PROD = 0
    const val TEST = 2
    private val preference = BasePreference(TApplication.context)
    private const val KEY_TOKEN = "remark_token"
    private const val KEY_CLEAR_DATABASE = "clear_db_v5"
    const val KEY_SELECT_TERM = "term"
    const val KEY_SELECT_COURSE = "course"
    const val KEY_SELECT_EXPIRED = "expired"
    private const val KEY_UPLOAD_BEAN = "upload_bean"

    /**
     * With nothing stored, this returns PROD, which is 0.
     */
    fun getEnvironmentType() = preference.getInt(KEY_ENVIRONMENT, PROD)

    fun putEnvironmentType(type: Int) {
        preference.putInt(KEY_ENVIRONMENT, type).commit()
    }

    fun getToken() = preference.getString(KEY_TOKEN, "") ?: ""

    fun putToken(token: String) {
        preference.putString(KEY_TOKEN, token).commit()
    }

    /**
     * Any exception from the read is treated as false.
     */
    fun isClearDatabase() = try {
        preference.getBoolean(KEY_CLEAR_DATABASE, false)
    } catch (e: Exception) {
        false
    }

    fun putClearDatabase(clear: Boolean){
        preference.putBoolean(KEY_CLEAR_DATABASE, clear).commit()
    }

    /**
     * A missing or blank entry yields a default chosen by key. Term and course get id "-9527" with
     * a prompt label, expired gets id "0" with an all-status label, and any other key gets id
     * "-9527" with an empty label.
     */
    fun getSelectBean(key: String): CommonSelectBean {
        val result = preference.getString(key, "")
        return if (result.isNullOrBlank()) {
            when (key) {
                KEY_SELECT_TERM -> CommonSelectBean("-9527", "选择期数")
                KEY_SELECT_COURSE -> CommonSelectBean("-9527", "选择课程")
                KEY_SELECT_EXPIRED -> CommonSelectBean("0", "全部状态")
                else -> CommonSelectBean("-9527", "")
            }
        } else {
            // Stored text that is not valid JSON makes Gson throw here, and it does not fall back
            // to the defaults.
            Gson().fromJson<CommonSelectBean>(result)
        }
    }

    fun putSelectBean(key: String, bean: CommonSelectBean) {
        preference.putString(key, Gson().toJson(bean)).commit()
    }

    /**
     * This returns null when no upload bean has been stored or the entry is blank.
     */
    fun getUploadBean(): WorkBean? {
        val result = preference.getString(KEY_UPLOAD_BEAN, "")
        return if (result.isNullOrBlank()) {
            null
        } else {
            Gson().fromJson<WorkBean>(result)
        }
    }

    fun putUploadBean(bean: WorkBean) {
        preference.putString(KEY_UPLOAD_BEAN, Gson().toJson(bean)).commit()
    }

    /**
     * Wipes every stored setting except the environment type, which is read first and written back
     * after the clear so it survives a logout.
     */
    fun clear(){
        val temp = getEnvironmentType()
        preference.clear().commit()
        putEnvironmentType(temp)
    }
}
