/*
 * Turns the intent extras of the fired alarm back into a notification.
 */
package com.ys.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a notification scheduled by NotificationUtils.scheduleNotification when its alarm fires.
 */
public class YSMixAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras arrive as a null title, a null content and id 0.
        NotificationUtils.showNotification(context,
                intent.getStringExtra(NotificationUtils.EXTRA_TITLE),
                intent.getStringExtra(NotificationUtils.EXTRA_CONTENT),
                intent.getIntExtra(NotificationUtils.EXTRA_CONTENT_ID, 0));
    }
}
