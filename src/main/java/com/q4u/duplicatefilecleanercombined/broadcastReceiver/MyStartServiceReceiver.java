/*
 * Handles the repeating alarm and shows a duplicate-file notification only when enough time has
 * passed since the last one. The time of the last notification is kept in shared preferences under
 * "last_notify_time". It is compared with the interval configured in preferences.
 */
package com.q4u.duplicatefilecleanercombined.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;
import com.q4u.duplicatefilecleanercombined.notification.DuplicateNotificationHelper;

public class MyStartServiceReceiver extends BroadcastReceiver {
    AppPreferences prefs;
    Context context;
    /*
    * shows the notification once the configured interval has passed
    * * */

    @Override
    public void onReceive(Context context, Intent myIntent) {
        System.out.println("MyStartServiceReceiver.onReceive");
        prefs = new AppPreferences(context);
        this.context = context;
        if (prefs.isNotification()) {
            // The default of 0 means no timestamp was ever stored.
            long lastTime = prefs.preferences.getLong("last_notify_time", 0L);
            long elapsed = System.currentTimeMillis() - lastTime;
            long interval = prefs.getNotificationValue();
            // Example: with a 86,400,000 ms interval and the last notify 10 hours ago, elapsed is
            // 36,000,000, so the else branch runs and nothing is shown.
            if (elapsed >= interval) {
                // On the very first qualifying alarm, when lastTime is 0, only the timestamp is
                // stored and no notification appears. Every later one shows it.
                if (lastTime != 0)
                    new DuplicateNotificationHelper(this.context);
                prefs.editor.putLong("last_notify_time", System.currentTimeMillis());
                prefs.editor.commit();
                System.out.println("NotificationService its working if . ");
            } else {
                System.out.println("NotificationService its working else.");
            }
        }
    }
}
