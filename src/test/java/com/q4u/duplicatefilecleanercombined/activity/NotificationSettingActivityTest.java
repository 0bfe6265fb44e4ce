/*
 * Checks that each control on NotificationSettingActivity writes its choice straight to
 * AppPreferences: the on/off switch, the interval radio group and the file-type radio group. After
 * every change, the stored value is read back through a separate AppPreferences built on the same
 * activity.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.Switch;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.database.Stores;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Before
    public void setUp() {
        Stores.reset();
    }

    @Test
    public void storesEachChoice() {
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        AppPreferences prefs = new AppPreferences(activity);

        Switch onOff = (Switch) activity.findViewById(R.id.switch_noty);
        // The first click is expected to turn notifications off and the second to turn them back
        // on, so the switch must start checked.
        onOff.performClick();
        assertFalse(prefs.isNotification());
        onOff.performClick();
        assertTrue(prefs.isNotification());

        RadioGroup interval = (RadioGroup) activity.findViewById(R.id.rg_settings);
        // Ids and values are paired by index. RadioGroup.check fires the group's listener, so each
        // value is already stored when the next line reads it.
        int[] ids = {R.id.rb_15min, R.id.rb_1hour, R.id.rb_3hour, R.id.rb_6hour};
        long[] values = {FileUtils.DAY_MILLIS, FileUtils.WEEK_MILLIS, FileUtils.HALF_MONTH_MILLIS, FileUtils.LEGACY_EXPIRY_MILLIS};
        for (int i = 0; i < ids.length; i++) {
            interval.check(ids[i]);
            assertEquals(values[i], prefs.getNotificationValue());
        }

        RadioGroup type = (RadioGroup) activity.findViewById(R.id.rg_settings_for);
        // Same pairing for file types: checking rb_video_for should store
        // FileUtils.FILE_TYPE_VIDEO, and so on up to rb_all_for.
        int[] typeIds = {R.id.rb_video_for, R.id.rb_audio_for, R.id.rb_image_for, R.id.rb_docs_for, R.id.rb_all_for};
        String[] types = {FileUtils.FILE_TYPE_VIDEO, FileUtils.FILE_TYPE_AUDIO, FileUtils.FILE_TYPE_IMAGE, FileUtils.FILE_TYPE_DOCS, FileUtils.FILE_TYPE_ALL};
        for (int i = 0; i < typeIds.length; i++) {
            type.check(typeIds[i]);
            assertEquals(types[i], prefs.getNotificationFileType());
        }
    }
}
