/*
 * Shows and edits the notification preferences kept in AppPreferences: an on/off switch, a
 * reminder interval and a file type. onCreate loads each saved value into its widget and only then
 * attaches the listener that writes changes back. Turning the switch off hides both radio groups
 * and clears both notification flags, and turning it on shows them and sets both flags. Each radio
 * selection is saved at once as a FileUtils constant, with no separate save step.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

public class NotificationSettingActivity extends BaseActivity {

    private Switch notificationSwitch;
    private RadioGroup intervalGroup;
    /**
     * Created in onCreate before any widget is read, and every listener below reads and writes
     * preferences through this one instance.
     */
    private AppPreferences settings;
    private RadioButton dailyButton, weeklyButton, halfMonthButton, sixHourButton;
    private RadioGroup settingsForGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);


        // The toolbar's navigation arrow routes to onBackPressed, so tapping it behaves like the
        // system back button.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notifi);
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Notification Settings");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_40x40);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        settings = new AppPreferences(this);
        settingsForGroup = (RadioGroup) findViewById(R.id.rg_settings_for);
        notificationSwitch = (Switch) findViewById(R.id.switch_noty);
        intervalGroup = (RadioGroup) findViewById(R.id.rg_settings);
        dailyButton = (RadioButton) findViewById(R.id.rb_15min);
        weeklyButton = (RadioButton) findViewById(R.id.rb_1hour);
        halfMonthButton = (RadioButton) findViewById(R.id.rb_3hour);
        sixHourButton = (RadioButton) findViewById(R.id.rb_6hour);

        // The switch is set here, before its listeners are attached, so loading the saved state
        // does not write the preference back.
        notificationSwitch.setChecked(settings.isNotification());


        // Since no listener exists yet, the group visibility has to be synced by hand here to
        // match the restored switch state.
        if (notificationSwitch.isChecked()) {
            intervalGroup.setVisibility(View.VISIBLE);
            settingsForGroup.setVisibility(View.VISIBLE);
        } else {
            intervalGroup.setVisibility(View.GONE);
            settingsForGroup.setVisibility(View.GONE);
        }

        // This click listener and the checked-change listener below perform identical writes, so
        // when a tap runs both, the stored flags and visibility end up the same as with one.
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notificationSwitch.isChecked()) {
                    intervalGroup.setVisibility(View.VISIBLE);
                    settings.setNotification(true);
                    settingsForGroup.setVisibility(View.VISIBLE);
                    settings.setNotificationForFile(true);
                } else {
                    intervalGroup.setVisibility(View.GONE);
                    settings.setNotification(false);
                    settingsForGroup.setVisibility(View.GONE);
                    settings.setNotificationForFile(false);
                }
            }
        });

        // Unlike the click listener, this one also runs for programmatic setChecked calls made
        // after this point, keeping visibility and both flags in step with the switch.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    intervalGroup.setVisibility(View.VISIBLE);
                    settings.setNotification(true);
                    settingsForGroup.setVisibility(View.VISIBLE);
                    settings.setNotificationForFile(true);
                } else {
                    intervalGroup.setVisibility(View.GONE);
                    settings.setNotification(false);
                    settingsForGroup.setVisibility(View.GONE);
                    settings.setNotificationForFile(false);
                }
            }
        });

        // Restore the saved selection before listening, so restoring does not write it back.
        long value = settings.getNotificationValue();

        // Maps the stored interval to a button, for example a saved FileUtils.WEEK_MILLIS checks
        // rb_1hour. The ids are compared by value, so the constants must stay equal to what the
        // listener below saves.
        if (value == FileUtils.DAY_MILLIS) {
            intervalGroup.check(R.id.rb_15min);
        } else if (value == FileUtils.WEEK_MILLIS) {
            intervalGroup.check(R.id.rb_1hour);
        } else if (value == FileUtils.HALF_MONTH_MILLIS) {
            intervalGroup.check(R.id.rb_3hour);
        } else {
            intervalGroup.check(R.id.rb_6hour);
        }

        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // There is no default case, so a checked id outside these four writes nothing.
                switch (checkedId) {
                    case R.id.rb_15min: {
                        settings.setNotificationValue(FileUtils.DAY_MILLIS);
                        break;
                    }
                    case R.id.rb_1hour: {
                        settings.setNotificationValue(FileUtils.WEEK_MILLIS);
                        break;
                    }
                    case R.id.rb_3hour: {
                        settings.setNotificationValue(FileUtils.HALF_MONTH_MILLIS);
                        break;
                    }
                    case R.id.rb_6hour: {
                        // Selecting rb_6hour stores FileUtils.LEGACY_EXPIRY_MILLIS, which on the
                        // next load reaches the fallback branch and checks rb_6hour again.
                        settings.setNotificationValue(FileUtils.LEGACY_EXPIRY_MILLIS);
                        break;
                    }
                }

            }
        });


        String type = settings.getNotificationFileType();


        // As with the interval, the group is checked before its listener exists, so the restore is
        // not saved. Any unrecognised type string falls through to the docs button.
        if (type.equals(FileUtils.FILE_TYPE_ALL)) {
            settingsForGroup.check(R.id.rb_all_for);
        } else if (type.equals(FileUtils.FILE_TYPE_VIDEO)) {
            settingsForGroup.check(R.id.rb_video_for);
        } else if (type.equals(FileUtils.FILE_TYPE_AUDIO)) {
            settingsForGroup.check(R.id.rb_audio_for);
        } else if (type.equals(FileUtils.FILE_TYPE_IMAGE)) {
            settingsForGroup.check(R.id.rb_image_for);
        } else {
            settingsForGroup.check(R.id.rb_docs_for);
        }


        settingsForGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                switch (selectedId) {
                    case R.id.rb_all_for: {
                        settings.setNotificationFileType(FileUtils.FILE_TYPE_ALL);
                        break;
                    }
                    case R.id.rb_video_for: {
                        settings.setNotificationFileType(FileUtils.FILE_TYPE_VIDEO);
                        break;
                    }
                    case R.id.rb_audio_for: {
                        settings.setNotificationFileType(FileUtils.FILE_TYPE_AUDIO);
                        break;

                    }
                    case R.id.rb_image_for: {
                        settings.setNotificationFileType(FileUtils.FILE_TYPE_IMAGE);
                        break;

                    }
                    case R.id.rb_docs_for: {
                        settings.setNotificationFileType(FileUtils.FILE_TYPE_DOCS);
                        break;

                    }
                }

            }
        });


        // Appends the view returned by getNativeAd into the adsbanner container at the bottom of
        // the layout.
        LinearLayout layout_ads=(LinearLayout) findViewById(R.id.adsbanner);
        layout_ads.addView(getNativeAd());

    }

    /**
     * Only delegates to the default back handling, which the toolbar's navigation listener also
     * calls.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
