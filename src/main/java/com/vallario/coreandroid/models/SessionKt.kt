/*
 * Saves a copy of the app's current session that takes this session's login token, through the app
 * component.
 */
@file:JvmName("SessionKt")

package com.vallario.coreandroid.models

import f8.AppHolder

fun Session.saveAndEncrypt() {
    val appComponent = AppHolder.instance.appComponent()
    val encryptSession = appComponent.currentSession.copy()
    encryptSession.loginToken = loginToken
    appComponent.saveSession(encryptSession)
}
