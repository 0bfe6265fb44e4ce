/*
 * After the device finishes booting, and only while notifications are switched on in the stored
 * preferences, this receiver schedules an alarm. The alarm repeats every six hours and broadcasts
 * to MyStartServiceReceiver, which decides whether to actually notify.
 */
package com.q4u.duplicatefilecleanercombined.broadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

/**
 * Reschedules the notification alarm after the device boots
 */

public class BootReceiver extends BroadcastReceiver {
    AppPreferences prefs;

    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Preferences are reloaded on each broadcast because a manifest receiver gets a fresh
        // context per call and cannot rely on earlier state.
        prefs = new AppPreferences(context);
        if (action != null) {
            // Any other action, or a null one, does nothing.
            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                if (prefs.isNotification()) {

                    // Set the alarm here.
                    PendingIntent pendingIntent;
                    // Request code 0 and flags 0 with an explicit intent to
                    // MyStartServiceReceiver, so the same broadcast target is scheduled on every
                    // boot.
                    pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MyStartServiceReceiver.class), 0);


                    AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // RTC does not wake the device. The first firing is 6 × 3,600,000 = 21,600,000
                    // ms from now, then roughly that often, with exact timing left to the system.
                    alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 6,
                            AlarmManager.INTERVAL_HOUR * 6, pendingIntent);
                }
            }
        }

    }
}
