/*
 * Checks, under Robolectric, that a boot-completed broadcast schedules an alarm only when the
 * notification preference is on. The test sets the preference through AppPreferences, sends the
 * broadcast, and drains the main looper so the receiver runs. It then reads the shadow alarm
 * manager: it expects nothing after the off case, and after the on case a repeating alarm every
 * six hours whose pending intent targets MyStartServiceReceiver.
 */
package com.q4u.duplicatefilecleanercombined.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootSchedulesAlarmOnlyWhenSwitchedOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        new AppPreferences(app).setNotification(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // alarm state means anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());

        // The same application is reused, so the on case runs after the off case left no alarm
        // behind.
        new AppPreferences(app).setNotification(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.interval);
        assertEquals(MyStartServiceReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
