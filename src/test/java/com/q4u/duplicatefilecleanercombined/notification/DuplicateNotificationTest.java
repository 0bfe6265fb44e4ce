/*
 * Robolectric tests of the duplicate-count notification. Each test seeds the Download folder of
 * the app's external storage with three identical documents and one different file. It then either
 * builds DuplicateNotificationHelper directly or fires the repeating alarm that
 * MyStartServiceReceiver receives, drains the main looper, and checks the posted notification's
 * text, channel and tap intent. The AppPreferences values for file type, on/off switch, interval
 * and "last_notify_time" decide which counts appear and whether an alarm pass posts anything.
 */
package com.q4u.duplicatefilecleanercombined.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import app.fcm.GcmManager;
import app.fcm.NotificationKeys;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.MainActivity;
import com.q4u.duplicatefilecleanercombined.activity.DuplicateResultsTest;
import com.q4u.duplicatefilecleanercombined.activity.SplashActivity;
import com.q4u.duplicatefilecleanercombined.broadcastReceiver.MyStartServiceReceiver;
import com.q4u.duplicatefilecleanercombined.database.Stores;
import com.q4u.duplicatefilecleanercombined.database.TempImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuplicateNotificationTest {
    /**
     * AlarmManager.INTERVAL_HOUR in milliseconds, used only to build the six-hour alarm period in
     * fireAlarm.
     */
    private static final long HOUR = AlarmManager.INTERVAL_HOUR;
    private Application app;
    private AppPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Stores.reset();
        // Makes AsyncTask background work run straight away on the calling thread, so one idle of
        // the main looper is enough for a scan to finish and post before the assertions read the
        // result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Documents is the default type here, so most tests count only the docs group; allTypes
        // and image tests override it.
        prefs.setNotificationFileType(FileUtils.FILE_TYPE_DOCS);
        // three copies of one document and one different file: 2 redundant copies
        File dir = new File(FileUtils.externalStorageDir, "Download");
        // The folder may already exist, because files are written to the shared storage directory
        // and it outlives each test.
        dir.mkdirs();
        write(new File(dir, "a.txt"), "same");
        write(new File(dir, "b.pdf"), "same");
        write(new File(dir, "c.doc"), "same");
        write(new File(dir, "d.txt"), "other");
    }

    /**
     * Try-with-resources closes the stream, so the bytes are on disk before any scan reads them.
     */
    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private void setLastNotifyTime(long time) {
        // Writes the raw key with commit(), which is synchronous, so the next alarm pass reads
        // this exact stamp.
        prefs.editor.putLong("last_notify_time", time).commit();
    }

    /** Schedules the alarm as MainActivity does, then lets it go off. */
    private void fireAlarm() {
        Intent intent = new Intent(app, MyStartServiceReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(app, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // RTC with the first trigger six hours ahead and a six-hour repeat; the shadow fires it at
        // once below, so the delay is never waited out.
        alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + HOUR * 6, HOUR * 6, pending);
        ShadowAlarmManager shadowAlarm = shadowOf(alarm);
        // The alarm just set is the next scheduled one; firing it sends its PendingIntent
        // broadcast to MyStartServiceReceiver.
        shadowAlarm.fireAlarm(shadowAlarm.peekNextScheduledAlarm());
        // Delivers the broadcast and runs any work it posts, including the inline AsyncTask.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helperPostsCountOfChosenTypeThatOpensSplash() {
        // Construction alone starts the scan and the post; the instance is not kept.
        new DuplicateNotificationHelper(app);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(notifications).getNotification(0);
        // a.txt, b.pdf and c.doc share the content "same", so they form one group of three, which
        // is 3 - 1 = 2 redundant copies; d.txt is unique and adds 0.
        assertEquals("2 Duplicate Document found..", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id is the fcm_defaultSenderId string. The next two asserts check both the
        // notification's channel and that this channel was registered with the manager.
        String channel = app.getString(R.string.fcm_defaultSenderId);
        assertEquals(channel, n.getChannelId());
        assertEquals(channel, notifications.getNotificationChannel(channel).getId());

        // Reads the intent saved inside the tap PendingIntent; its "value" extra and its resolved
        // activity show that the tap opens SplashActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("_splash_launch", open.getStringExtra("value"));
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        assertEquals("com.q4u.duplicatefilecleanercombined.activity.SplashActivity", target.activityInfo.name);
    }

    @Test
    public void allTypesGoOnPastTypesWithoutDuplicatesToTheCombinedCount() {
        prefs.setNotificationFileType(FileUtils.FILE_TYPE_ALL); // no media: no video, audio or image duplicates
        new DuplicateNotificationHelper(app);
        shadowOf(Looper.getMainLooper()).idle();

        // Types with no duplicates still appear with 0, in the fixed order video, audio, images,
        // document.
        assertEquals("0 Duplicate Video, 0 Duplicate Audio, 0 Duplicate Images, 2 Duplicate Document found..",
                shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void imageGroupsAreTheMediaStoreFilesOfTheRowsPaths() throws Exception {
        prefs.setNotificationFileType(FileUtils.FILE_TYPE_IMAGE);
        // Registers the fake provider under the "media" authority, so MediaStore queries made by
        // the code under test reach its rows.
        Robolectric.setupContentProvider(DuplicateResultsTest.FakeMediaStore.class, "media");
        File dir = new File(FileUtils.externalStorageDir, "Download");
        File a = new File(dir, "a.png"), b = new File(dir, "b.png");
        write(a, "same");
        write(b, "same");
        DuplicateResultsTest.FakeMediaStore.rows.put("images", List.of(a, b));
        // the last pass's rows still list a picture deleted since, ahead of the two copies
        TempImageDatabaseHelper temp = TempImageDatabaseHelper.getInstance(app);
        // gone.png has a row but no file on disk.
        temp.insertFile("gone.png", new File(dir, "gone.png").getPath(), "gone");
        temp.insertFile("a.png", a.getPath(), "same");
        temp.insertFile("b.png", b.getPath(), "same");
        new DuplicateNotificationHelper(app);
        shadowOf(Looper.getMainLooper()).idle();
        a.delete(); b.delete();   // the storage folder outlives the test

        // a.png and b.png form one group of two, which is 1 redundant copy in the singular
        // "Image". The row for gone.png adds nothing to the count.
        assertEquals("1 Duplicate Image found..", shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tappingTheNotificationOpensHomeWithOrWithoutTapToStart() throws Exception {
        new DuplicateNotificationHelper(app);
        shadowOf(Looper.getMainLooper()).idle();
        PendingIntent tap = shadowOf(notifications).getNotification(0).contentIntent;
        // The same tap PendingIntent is sent once with the splash's tap-to-start step on and once
        // with it off.
        for (boolean tapToStart : new boolean[] {true, false}) {
            new GcmManager(app).setSplashEnabled(tapToStart);
            tap.send();
            // Builds SplashActivity from the intent that the tap started.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // With tap-to-start on, the splash waits for the start layout to be clicked.
            if (tapToStart) splash.findViewById(R.id.layoutStart).performClick();
            // Advances the looper clock six seconds so that delayed navigation away from the
            // splash runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            // The notification's marker extra must not be passed on to MainActivity on either
            // path.
            assertNull(home.getStringExtra(NotificationKeys.valueKey));
        }
    }

    @Test
    public void alarmHonoursSwitchAndInterval() {
        prefs.setNotificationValue(FileUtils.DAY_MILLIS);
        // A stamp of 1000 ms after the epoch lies far more than a day back, so only the on/off
        // switch can hold the notification back.
        setLastNotifyTime(1000L);

        prefs.setNotification(false);
        fireAlarm();
        assertEquals(0, shadowOf(notifications).size());
        // With the switch off, the pass posts nothing and leaves the stamp untouched.
        assertEquals(1000L, prefs.preferences.getLong("last_notify_time", 0L));

        prefs.setNotification(true);
        fireAlarm();
        assertEquals(1, shadowOf(notifications).size());
        // With the switch on and the day long gone, the pass posts and moves the stamp.
        assertNotEquals(1000L, prefs.preferences.getLong("last_notify_time", 0L));
    }

    @Test
    public void intervalRule() {
        // No stamp is set, so the first read gives the default of 0.
        prefs.setNotificationValue(FileUtils.DAY_MILLIS);

        // first pass only starts the clock
        fireAlarm();
        assertEquals(0, shadowOf(notifications).size());
        // The first pass writes a stamp instead of notifying.
        assertNotEquals(0L, prefs.preferences.getLong("last_notify_time", 0L));

        // a day not yet passed: nothing, the clock is kept
        long recent = System.currentTimeMillis() - FileUtils.DAY_MILLIS + 60000L;
        // recent is now minus one day plus 60000 ms, that is one minute short of the interval.
        setLastNotifyTime(recent);
        fireAlarm();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(recent, prefs.preferences.getLong("last_notify_time", 0L));

        // a full day passed: notifies
        setLastNotifyTime(System.currentTimeMillis() - FileUtils.DAY_MILLIS);
        // At least a full day has passed by the time of the fire, since the clock moves on after
        // setLastNotifyTime, so the interval counts as elapsed.
        fireAlarm();
        assertEquals(1, shadowOf(notifications).size());
    }
}
