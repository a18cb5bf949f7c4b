package com.jz.jxzteacher.common.base

import android.content.Context
import android.content.SharedPreferences

/**
 * Thin wrapper over the app's SharedPreferences; each put returns the editor, so the caller
 * commits.
 */
class BasePreference(context: Context) {

    private val sp: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun getString(key: String, def: String): String? = sp.getString(key, def)

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun putInt(key: String, value: Int): SharedPreferences.Editor = sp.edit().putInt(key, value)

    fun putString(key: String, value: String): SharedPreferences.Editor =
        sp.edit().putString(key, value)

    fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor =
        sp.edit().putBoolean(key, value)

    fun clear(): SharedPreferences.Editor = sp.edit().clear()
}
