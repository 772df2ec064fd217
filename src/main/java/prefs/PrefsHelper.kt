package prefs

import android.content.Context
import android.content.SharedPreferences
import f8.AppHolder

/**
 * The app's SharedPreferences. Values marked secure go to a private file of their own.
 */
object PrefsHelper {

    private fun prefs(secure: Boolean): SharedPreferences = AppHolder.instance.provider().context
        .getSharedPreferences(if (secure) "app_secure_prefs" else "app_prefs", Context.MODE_PRIVATE)

    fun getString(key: String, secure: Boolean = false): String? = prefs(secure).getString(key, null)

    fun putString(key: String, value: String, secure: Boolean = false) {
        prefs(secure).edit().putString(key, value).apply()
    }

    fun contains(key: String): Boolean = prefs(false).contains(key)
}
