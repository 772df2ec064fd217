package com.vallario.coreandroid.models

import com.google.gson.Gson
import t8.PrefsHelper

/* Positions of the opening and closing time within an hours range split by TIME_DELIMITER */

const val OPEN_TIME_POSITION = 0
const val CLOSE_TIME_POSITION = 1
const val TIME_DELIMITER = "-"
/**
 * Saves this store as Gson JSON under the "pref_store" key.
 */
fun Store.setPreferred() {
    val gson = Gson()
    val json = gson.toJson(this)
    PrefsHelper.putString("pref_store", json)
}
