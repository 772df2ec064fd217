/*
 * Relays Airship channel creation and updates to the app as a local "ACTION_UPDATE_CHANNEL"
 * broadcast, after the base class has handled them. Opened notifications, with or without an
 * action button, are answered with true and get no further work here.
 */
package com.vallario.coreandroid.airship

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.urbanairship.AirshipReceiver

class JDAirShipReceiver : AirshipReceiver() {
    /**
     * Listeners must filter on this exact action string, because the channel id is not put in the
     * intent.
     */
    private val updateAction = "ACTION_UPDATE_CHANNEL"

    override fun onChannelCreated(context: Context, channelId: String) {
        super.onChannelCreated(context, channelId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(updateAction))
    }

    override fun onChannelUpdated(context: Context, channelId: String) {
        super.onChannelUpdated(context, channelId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(updateAction))
    }


    override fun onNotificationOpened(
        context: Context,
        notificationInfo: NotificationInfo
    ): Boolean {
        return true
    }


    override fun onNotificationOpened(
        context: Context,
        notificationInfo: NotificationInfo,
        actionButtonInfo: ActionButtonInfo
    ): Boolean {
        return true

    }

}
