/*
 * Starts AirshipManager with the receiving context whenever this receiver gets any broadcast,
 * whatever the intent's action.
 */
package com.vallario.coreandroid.gimbal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import managers.AirshipManager

class AirshipReadyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AirshipManager.start(context)
    }
}
