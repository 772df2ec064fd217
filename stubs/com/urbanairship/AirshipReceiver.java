// Stand-in for the Airship push SDK's AirshipReceiver (com.urbanairship), which no registry serves.
// It turns the SDK's broadcasts into the callbacks the app overrides; no push service is contacted.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sends two broadcasts to overridable callbacks: a channel update goes to created or updated by
 * its flag, and an opened notification goes to the two- or three-argument handler by whether a
 * button id is present. Unlike Airship's receiver, it has no push-received, dismissed or
 * registration-failed callbacks.
 */
public abstract class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.CHANNEL_UPDATED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.PUSH_OPENED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_CREATED = "com.urbanairship.EXTRA_CHANNEL_CREATED";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_ACTION_BUTTON_ID = "com.urbanairship.EXTRA_ACTION_BUTTON_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_UPDATED.equals(action)) {
            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            if (intent.getBooleanExtra(EXTRA_CHANNEL_CREATED, false)) {
                onChannelCreated(context, channelId);
            } else {
                onChannelUpdated(context, channelId);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            NotificationInfo info = new NotificationInfo(intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
            String buttonId = intent.getStringExtra(EXTRA_ACTION_BUTTON_ID);
            boolean handled = buttonId == null ? onNotificationOpened(context, info)
                    : onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
            if (isOrderedBroadcast()) {
                setResultCode(handled ? 1 : 0);
            }
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    public static class NotificationInfo {
        private final int notificationId;

        public NotificationInfo(int notificationId) { this.notificationId = notificationId; }

        public int getNotificationId() { return notificationId; }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        public ActionButtonInfo(String buttonId) { this.buttonId = buttonId; }

        public String getButtonId() { return buttonId; }
    }
}
