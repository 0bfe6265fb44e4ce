/*
 * Main screen of a duplicate-file cleaner. Each tile sets scanMode and calls onScanOptionSelected,
 * which picks the next screen for that file type from the sizes of its saved and temporary stores
 * and from the scan flags in AppPreferences. onCreate asks for storage permissions, schedules a
 * broadcast that repeats every six hours, runs the ad, update and push-registration setup, reacts
 * to a notification extra, and opens eight database helpers that onDestroy closes. The back key
 * runs a chain of launch-count rules that may show a rate, exit, full-ad or remove-ads prompt. The
 * junk-clean route needs usage-stats access, which is requested through PermissionDialogListener
 * and completed in onActivityResult.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ads.DeviceUtils;
import app.ads.FeedbackLaterListener;
import app.ads.FeedbackSendListener;
import app.ads.ShareCancelListener;
import app.ads.ShareListener;
import app.ads.UpdateLaterListener;
import app.ads.UpdateNowListener;
import app.cyvabex.AdsBootstrap;
import app.cyvabex.CyvaBex;
import app.cyvabex.GcmResponseListener;
import app.cyvabex.UpdateHandler;
import app.common.res.AppResources;
import app.data.request.RequestParams;
import app.model.AppConstants;
import app.fcm.GcmManager;
import app.fcm.NotificationKeys;
import app.inapp.InAppHelper;
import app.request.AdRequest;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.broadcastReceiver.MyStartServiceReceiver;
import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionUtils;
import com.q4u.duplicatefilecleanercombined.cleanexpert.ui.JunkCleanActivity;
import com.q4u.duplicatefilecleanercombined.database.AudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.DocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.ImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempAudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempDocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempVideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.VideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

public class MainActivity extends BaseActivity {

    /**
     * Tiles for the four single-type scans and the all-types scan; each click listener in onCreate
     * writes a different scanMode before dispatching.
     */
    private RelativeLayout videoScanLayout, audioScanLayout, imageScanLayout, docScanLayout, allScanLayout;
    private ImageView junkCleanImage;
    /**
     * Selected action, 0 when none: 1 video, 2 audio, 3 image, 4 doc, 5 all types, 6 junk clean, 7
     * more menu. Every case in onScanOptionSelected sets it back to 0, so a value never carries
     * over into the next click.
     */
    int scanMode = 0;
    /**
     * Requested together under code 200; onRequestPermissionsResult reads grantResults[0] as read
     * and [1] as write, so these two must keep their first two places.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.FOREGROUND_SERVICE
    };


    /**
     * Source of the per-type flags read through isFirstFullScan* and isRescan*, and of the check
     * times reset through setDbCheckTime* before a scan prompt opens.
     */
    AppPreferences scanPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only the two storage grants are checked, but all three entries of REQUIRED_PERMISSIONS
        // are requested; the request does not block, so the setup below runs before the user
        // answers.
        if (!checkPermissions()) {
            requestPermissions();
        }

        //create toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The toolbar becomes the action bar, without the home-as-up arrow; the second call's
            // result is unused.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar();
        }



        //find view ids of layouts for different usage
        videoScanLayout = (RelativeLayout) findViewById(R.id.scan_dupli_video);
        audioScanLayout = (RelativeLayout) findViewById(R.id.scan_dupli_audio);
        imageScanLayout = (RelativeLayout) findViewById(R.id.scan_dupli_image);
        docScanLayout = (RelativeLayout) findViewById(R.id.scan_dupli_doc);
        allScanLayout = (RelativeLayout) findViewById(R.id.scan_dupli_all);
        junkCleanImage = (ImageView) findViewById(R.id.iv_junk_clean);
        menuMoreImage = (ImageView) findViewById(R.id.iv_menu_more);


        //add onclick listener to videoscan layout
        videoScanLayout.setOnClickListener(v -> {
            scanMode = 1;
            onScanOptionSelected();
        });
        //add onclick listener to audio layout
        audioScanLayout.setOnClickListener(v -> {
            scanMode = 2;
            onScanOptionSelected();
        });
        //add onclick listener to image layout
        imageScanLayout.setOnClickListener(v -> {
            scanMode = 3;
            onScanOptionSelected();
        });
        //add onclick listener to doc layout
        docScanLayout.setOnClickListener(v -> {
            scanMode = 4;
            onScanOptionSelected();
        });
        //add onclick listener to all layout
        allScanLayout.setOnClickListener(v -> {
            scanMode = 5;
            onScanOptionSelected();
        });
        //add onclick listener to junk clean icon
        junkCleanImage.setOnClickListener(v -> {
            scanMode = 6;
            onScanOptionSelected();
        });
        // The overflow icon goes through the same dispatcher, where case 7 anchors a popup menu to
        // it.
        menuMoreImage.setOnClickListener(v -> {
            scanMode = 7;
            onScanOptionSelected();
        });
        scanPreferences = new AppPreferences(MainActivity.this);
        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so the
        // alarm is scheduled only once however often onCreate runs; both lookups use the same
        // intent and request code 0 so that they match.
        Intent intent = new Intent(MainActivity.this, MyStartServiceReceiver.class);
        boolean alarmRunning = (PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
        System.out.println("MainActivity.setAlarm " + alarmRunning);
        if (!alarmRunning) {
            // FLAG_NO_CREATE found nothing, so this call, with no flags, creates the PendingIntent
            // the alarm will fire.
            PendingIntent pendingStartServiceIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
            AlarmManager alarmManagerServiceStart = (AlarmManager) MainActivity.this.getSystemService(ALARM_SERVICE);
            // RTC fires on wall-clock time without waking the device; the first broadcast comes
            // six hours from now and then every six hours (INTERVAL_HOUR * 6 = 21,600,000 ms).
            alarmManagerServiceStart.setRepeating(AlarmManager.RTC, (System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 6), AlarmManager.INTERVAL_HOUR * 6, pendingStartServiceIntent);
            System.out.println("MainActivity.setAlarm");
        }

        // The view returned by getNativeAd is attached to the adsbanner container, so the layout
        // must contain that id or findViewById returns null and addView throws.
        LinearLayout native_banner_ad_container = (LinearLayout) findViewById(R.id.adsbanner);
        native_banner_ad_container.addView(getNativeAd());

        CyvaBex handler = adsHelper;
        // Premium users skip handleLaunch; the status lines above it only print the stored
        // subscription fields.
        if (!AppConstants.isPremium(this)) {
            System.out.println("CHECK CHECK 1 PRO " + AppConstants.proStatus);
            System.out.println("CHECK CHECK 2 WEEKLY " + AppConstants.weeklyStatus);
            System.out.println("CHECK CHECK 3 MONTHLY " + AppConstants.monthlyStatus);
            System.out.println("CHECK CHECK 4 HALF_YEARLY " + AppConstants.halfYearlyStatus);
            System.out.println("CHECK CHECK 5 YEARLY " + AppConstants.yearlyStatus);
            System.out.println("here inside applaunch 02");
            handler.handleLaunch(this);
        }
        // The update handler is created lazily and stored back on adsHelper, so one instance
        // serves the update prompts here and the rate prompts in onKeyDown.
        if (handler.updateHandler == null) {
            handler.updateHandler = new UpdateHandler();
        }
        UpdateHandler updateHandler = handler.updateHandler;
        try {
            // A critical update whose version differs from the installed one shows the dialog with
            // its last argument true; the try block keeps a failure in this check from ending
            // onCreate.
            if (AppConstants.updateType.equals(AppConstants.criticalUpdateType)
                    && !UpdateHandler.getAppVersion(this).equals(AppConstants.latestVersion)) {
                updateHandler.showUpdateDialog(this, AppConstants.updateMessage, "Update App", AppConstants.updateUrl, true);
            }
        } catch (Exception e) {
            // the forced update prompt is best effort
        }
        System.out.println("checking " + AppConstants.updateType);
        // A normal update is offered only on every third launch: with appLaunchCount 6 the
        // remainder is 0 and the dialog shows, with 7 it is 1 and nothing appears.
        if (AppConstants.updateType.equals(AppConstants.normalUpdateType)
                && !UpdateHandler.getAppVersion(this).equals(AppConstants.latestVersion)
                && AppConstants.appLaunchCount % 3 == 0) {
            updateHandler.showUpdateDialog(this, AppConstants.updateMessage, "Update App", AppConstants.updateUrl, false);
        }

        new InAppHelper(this);
        // The bootstrap supplies the context and the push registration id used by the registration
        // request below.
        AdsBootstrap bootstrap = new AdsBootstrap(this);
        System.out.println("353 Logs >> 00");
        Context bootstrapContext = bootstrap.context;
        GcmManager gcmManager = new GcmManager(bootstrapContext);
        // registration is sent again when any stored device detail differs
        boolean deviceInfoUnchanged = app.data.device.DeviceUtils.getVersionCode(bootstrapContext).equalsIgnoreCase(String.valueOf(gcmManager.prefs.getInt("key_app_version_3", 0)))
                && app.data.device.DeviceUtils.getAndroidVersion().equalsIgnoreCase(gcmManager.prefs.getString("key_android_version_3", " "))
                && app.data.device.DeviceUtils.getDeviceName().equalsIgnoreCase(gcmManager.prefs.getString("key_device_name_3", " "))
                && app.data.device.DeviceUtils.getCountry(bootstrapContext).equalsIgnoreCase(gcmManager.prefs.getString("key_country_3", " "))
                && AppConstants.APP_ID.equalsIgnoreCase(gcmManager.prefs.getString("key_reg_app_3", " "));
        // The request goes out when a stored device detail changed or when the registration id is
        // anything other than "NA", so with a real id it is sent on every creation; it reports to
        // a GcmResponseListener and runs with a fresh RequestParams.
        if (!deviceInfoUnchanged || !bootstrap.gcm.getRegId().equalsIgnoreCase("NA")) {
            System.out.println("353 Logs >> 01");
            RequestParams requestParams = new RequestParams();
            // The arguments 2 and (byte) 0 are passed as they stand; 2 is AdRequest's token
            // request code.
            AdRequest request = new AdRequest(bootstrap.context, new GcmResponseListener(bootstrap), 2, (byte) 0);
            request.setData(bootstrap.gcm.getRegId());
            request.execute(requestParams);
            System.out.println("EngineHandler.doGCMRequest already register");
        }

        // The extra is set when the activity is opened from a notification; null means a normal
        // launch and no dialog. Keys are compared ignoring case, and an exception while building
        // any dialog is swallowed below.
        String notificationType = getIntent().getStringExtra(NotificationKeys.valueKey);
        if (notificationType != null) {
            try {
                if (notificationType.equalsIgnoreCase(NotificationKeys.rateAppKey)) {
                    UpdateHandler rateHandler = new UpdateHandler();
                    // The drawable lookup's result is discarded before the rate dialog is shown.
                    getResources().getDrawable(AppResources.DrawableIds.app_icon);
                    rateHandler.showRateDialog(this);
                } else if (notificationType.equalsIgnoreCase(NotificationKeys.removeAdsKey)) {
                    CyvaBex.showRemoveAdsPrompt(this);
                } else if (notificationType.equalsIgnoreCase(NotificationKeys.feedbackKey)) {
                    DeviceUtils deviceUtils = new DeviceUtils();
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle("Thanks for using "
                                    + getApplicationContext().getResources().getString(AppResources.StringIds.app_name))
                            .setMessage("Please share your valuable feedback.")
                            .setPositiveButton("Send", new FeedbackSendListener(deviceUtils, this))
                            .setNegativeButton("Later", new FeedbackLaterListener(deviceUtils))
                            .setCancelable(true)
                            .show();
                } else if (notificationType.equalsIgnoreCase(NotificationKeys.shareAppKey)) {
                    DeviceUtils deviceUtils = new DeviceUtils();
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle(getApplicationContext().getResources().getString(AppResources.StringIds.app_name))
                            .setMessage("Share this cool & fast performance app with friends & family")
                            .setPositiveButton("Share", new ShareListener(deviceUtils, this))
                            .setNegativeButton("Cancel", new ShareCancelListener(deviceUtils))
                            .setCancelable(true)
                            .show();
                } else if (notificationType.equalsIgnoreCase(NotificationKeys.forceAppUpdateKey)) {
                    // The later setCancelable(true) overrides setCancelable(false), so this update
                    // dialog can still be dismissed with the back key.
                    DeviceUtils deviceUtils = new DeviceUtils();
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle("New Update is Available")
                            .setMessage(AppConstants.updateMessage)
                            .setPositiveButton("UPDATE NOW", new UpdateNowListener(deviceUtils, this))
                            .setNegativeButton("LATER", new UpdateLaterListener(deviceUtils))
                            .setIcon(AppResources.DrawableIds.app_icon)
                            .setCancelable(false)
                            .setCancelable(true)
                            .show();
                }
            } catch (Exception e) {
                // notification actions are optional
            }
        }

        // onDestroy pairs each field with the helper type it holds, so keep the two
        // lists in the same order.
        imageDatabase = ImageDatabaseHelper.getInstance(this);
        tempImageDatabase = TempImageDatabaseHelper.getInstance(this);
        audioDatabase = AudioDatabaseHelper.getInstance(this);
        tempAudioDatabase = TempAudioDatabaseHelper.getInstance(this);
        videoDatabase = VideoDatabaseHelper.getInstance(this);
        tempVideoDatabase = TempVideoDatabaseHelper.getInstance(this);
        docDatabase = DocDatabaseHelper.getInstance(this);
        tempDocDatabase = TempDocDatabaseHelper.getInstance(this);
    }

    /**
     * Routes the click recorded in scanMode to a screen, prompt or dialog, then sets scanMode back
     * to 0.
     */
    private void onScanOptionSelected() {
        switch (scanMode) {
            case 0:
                Toast.makeText(this, "Plz check one to scan", Toast.LENGTH_SHORT).show();
                // falls through to the video list
            case 1:
                startActivity(new Intent(this, ListVideoActivity.class));
                scanMode = 0;
                // The interstitial is requested after the video list screen has been started.
                CyvaBex.showInterstitial(this, false);
                break;

            //go for scan audio

            case 2:
                // audioStore, tempAudioStore and the other stores are BaseActivity fields.
                int audioSize = audioStore.getAllFiles().size();
                int tempAudioSize = tempAudioStore.getAllFiles().size();
                // The interstitial is requested on every audio path, before the route is chosen.
                CyvaBex.showInterstitial(this, false);
                // Routes are tried in order. A non-empty temporary store with isRescanAud false
                // opens ScanAudioActivity. Otherwise a non-empty saved store with
                // isFirstFullScanAud false opens it as well. With both flags true, the check time
                // is zeroed and ScanPromptActivity opens for audio with IS_ALL_SCAN true. Anything
                // else falls back to ScanAudioActivity. For example tempAudio 0, audio 5 and both
                // flags true fail the first two tests and reach the prompt.
                if ((tempAudioSize > 0) && !(scanPreferences.isRescanAud())) {
                    startActivity(new Intent(this, ScanAudioActivity.class));
                } else if ((audioSize > 0) && !(scanPreferences.isFirstFullScanAud())) {
                    startActivity(new Intent(this, ScanAudioActivity.class));
                } else if ((scanPreferences.isFirstFullScanAud()) && (scanPreferences.isRescanAud())) {
                    scanPreferences.setDbCheckTimeAudio(0);
                    Intent intent = new Intent(MainActivity.this, ScanPromptActivity.class);
                    intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_AUD));
                    intent.putExtra(this.getResources().getString(R.string.IS_ALL_SCAN), true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, ScanAudioActivity.class));

                }
                scanMode = 0;
                break;
            case 3:
                // Images, like video, go straight to their list screen with no store or flag
                // checks.
                startActivity(new Intent(this, ListImageActivity.class));
                scanMode = 0;
                CyvaBex.showInterstitial(this, false);
                break;
            case 4:
                int docSize = docStore.getAllFiles().size();
                int tempDocSize = tempDocStore.getAllFiles().size();
                CyvaBex.showInterstitial(this, false);
                // Same four-way choice as the audio case, using the document stores, flags and
                // check time: tempDoc 4 with isRescanDoc false goes straight to ScanDocActivity.
                if ((tempDocSize > 0) && !(scanPreferences.isRescanDoc())) {
                    startActivity(new Intent(this, ScanDocActivity.class));
                } else if ((docSize > 0) && !(scanPreferences.isFirstFullScanDoc())) {
                    startActivity(new Intent(this, ScanDocActivity.class));
                } else if ((scanPreferences.isFirstFullScanDoc()) && (scanPreferences.isRescanDoc())) {
                    scanPreferences.setDbCheckTimeDoc(0);
                    Intent intent = new Intent(MainActivity.this, ScanPromptActivity.class);
                    intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_DOC));
                    intent.putExtra(this.getResources().getString(R.string.IS_ALL_SCAN), true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, ScanDocActivity.class));
                }
                scanMode = 0;
                break;
            case 5:
                System.out.println("MainActivity.findAllDuplicates test 00 ");
                // All eight stores are counted; the saved/temporary pair of each type decides the
                // route, and the counts are forwarded when no type has both halves filled.
                int audioDbSize = audioStore.getAllFiles().size();
                int tempAudioDbSize = tempAudioStore.getAllFiles().size();
                int tempVideoDbSize = tempVideoStore.getAllFiles().size();
                int videoDbSize = videoStore.getAllFiles().size();
                int imageDbSize = imageStore.getAllFiles().size();
                int tempImageDbSize = tempImageStore.getAllFiles().size();
                int tempDocDbSize = tempDocStore.getAllFiles().size();
                int docDbSize = docStore.getAllFiles().size();
                // Order is audio, temp audio, video, temp video, image, temp image, doc, temp doc,
                // which differs from the order the counts were read; DB_LENGTH carries the array
                // in this order.
                int[] dbSize = {audioDbSize, tempAudioDbSize, videoDbSize, tempVideoDbSize, imageDbSize, tempImageDbSize, docDbSize, tempDocDbSize};


                // True when at least one type has both its saved and temporary store non-empty;
                // for example doc 3 and tempDoc 2 are enough even if every other store is empty.
                if (((docDbSize > 0) && (tempDocDbSize > 0)) || ((audioDbSize > 0) && (tempAudioDbSize > 0)) || ((imageDbSize > 0) && (tempImageDbSize > 0)) || ((videoDbSize > 0) && (tempVideoDbSize > 0))) {
                    // Each type that lacks a full pair and has both its first-full-scan and rescan
                    // flags set gets its own ScanPromptActivity with IS_ALL_SCAN false and a
                    // zeroed check time; several of these can start one after another from one
                    // click.
                    if (!(((videoDbSize > 0) && (tempVideoDbSize > 0))) && ((scanPreferences.isFirstFullScanVid()) && (scanPreferences.isRescanVid()))) {
                        System.out.println("MainActivity.findAllDuplicates test 03 ");
                        scanPreferences.setDbCheckTimeVideo(0);
                        Intent intent = new Intent(MainActivity.this, ScanPromptActivity.class);
                        intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_VID));
                        intent.putExtra(this.getResources().getString(R.string.IS_ALL_SCAN), false);
                        startActivity(intent);
                    }
                    if (!((audioDbSize > 0) && (tempAudioDbSize > 0)) && ((scanPreferences.isFirstFullScanAud()) && (scanPreferences.isRescanAud()))) {
                        System.out.println("MainActivity.findAllDuplicates test 04 ");
                        scanPreferences.setDbCheckTimeAudio(0);
                        Intent intent = new Intent(MainActivity.this, ScanPromptActivity.class);
                        intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_AUD));
                        intent.putExtra(this.getResources().getString(R.string.IS_ALL_SCAN), false);
                        startActivity(intent);
                    }
                    // Images use the unsuffixed isFirstFullScan and isRescan flags, unlike the
                    // other three types.
                    if (!((imageDbSize > 0) && (tempImageDbSize > 0)) && ((scanPreferences.isFirstFullScan()) && (scanPreferences.isRescan()))) {
                        System.out.println("MainActivity.findAllDuplicates test 05 ");
                        scanPreferences.setDbCheckTimeImage(0);
                        Intent intent = new Intent(MainActivity.this, ScanPromptActivity.class);
                        intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_IMAGE));
                        intent.putExtra(this.getResources().getString(R.string.IS_ALL_SCAN), false);
                        startActivity(intent);
                    }
                    if (!((docDbSize > 0) && (tempDocDbSize > 0)) && ((scanPreferences.isFirstFullScanDoc()) && (scanPreferences.isRescanDoc()))) {
                        System.out.println("MainActivity.findAllDuplicates test 06 ");
                        scanPreferences.setDbCheckTimeDoc(0);
                        Intent intent = new Intent(MainActivity.this, ScanPromptActivity.class);
                        intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_DOC));
                        intent.putExtra(this.getResources().getString(R.string.IS_ALL_SCAN), false);
                        startActivity(intent);
                    }
                    // ScanAllActivity opens only when every type has at least one non-empty store,
                    // whether or not prompts were started above; with video 2, audio 0 and
                    // tempAudio 0 it is skipped.
                    if (((videoDbSize > 0) || (tempVideoDbSize > 0)) && ((audioDbSize > 0) || (tempAudioDbSize > 0)) && ((imageDbSize > 0) || (tempImageDbSize > 0)) && ((docDbSize > 0) || (tempDocDbSize > 0))) {
                        startActivity(new Intent(this, ScanAllActivity.class));
                    }
                } else {
                    // No type has both stores filled, so one prompt covers all types and receives
                    // the eight counts as an int array.
                    Intent intent = new Intent(MainActivity.this, ScanPromptForAllActivity.class);
                    intent.putExtra(this.getResources().getString(R.string.FILE_TYPE), this.getResources().getString(R.string.MIME_TYPE_ALL));
                    intent.putExtra(this.getResources().getString(R.string.DB_LENGTH), dbSize);
                    startActivity(intent);
                    System.out.println("MainActivity.findAllDuplicates test 02 ");
                }
                scanMode = 0;
                break;

            case 6:
                // Junk cleaning needs usage-stats access. Without it, a dialog whose ok button
                // goes through PermissionDialogListener to the system settings is shown, and
                // onActivityResult finishes the route once access is granted.
                if (!PermissionUtils.hasUsageStatsAccess(this)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    // create() builds a dialog that is discarded; show() below builds and displays
                    // a new one from the same builder.
                    alertDialog.setMessage(this.getResources().getString(R.string.junkCleanPermission)).setTitle("Permission").create();
                    alertDialog.setPositiveButton("ok", new PermissionDialogListener(this)).setNegativeButton("Cancel", null);
                    alertDialog.show();
                } else {
                    this.startActivity(new Intent(this, JunkCleanActivity.class));
                }

                scanMode = 0;
                break;
            case 7:
                // The popup is anchored to the overflow icon, and its clicks go to a
                // MoreMenuListener that holds this activity.
                PopupMenu popup = new PopupMenu(this,menuMoreImage);
                popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
                popup.setOnMenuItemClickListener(new MoreMenuListener(this));
                popup.show();
                scanMode = 0;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is never called and false is returned, whether or not a
        // prompt is shown below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit ad is requested for every user, premium or not, before the premium check.
            CyvaBex.showExitAd(this);
            CyvaBex handler = adsHelper;
            Log.d("MainActivityLauncher", "Hello onKeyDown Hello onCreate rrr00 a3");
            CyvaBex.exitHandled = false;
            if (!AppConstants.isPremium(this)) {
                Log.d("MainActivityLauncher", "Hello onKeyDown Hello onCreate rrr00 a4");
                // Config entries are checked in list order. Within one entry the counts are tested
                // as rate, exit prompt, full ads, then remove ads, and the first one equal to
                // appLaunchCount shows its prompt and returns at once, which skips the repeat
                // rules. For example, at launch 5 an entry whose rateCount and exitPromptCount are
                // both 5 shows only the rate dialog.
                if (AppConstants.exitConfigs != null && AppConstants.exitConfigs.size() > 0) {
                    for (int index = 0; index < AppConstants.exitConfigs.size(); index++) {
                        int rateCount = CyvaBex.toInt(AppConstants.exitConfigs.get(index).rateCount);
                        int exitPromptCount = CyvaBex.toInt(AppConstants.exitConfigs.get(index).exitPromptCount);
                        int fullAdsCount = CyvaBex.toInt(AppConstants.exitConfigs.get(index).fullAdsCount);
                        int removeAdsCount = CyvaBex.toInt(AppConstants.exitConfigs.get(index).removeAdsCount);
                        System.out.println("handle exit " + AppConstants.appLaunchCount + " " + rateCount + " " + exitPromptCount
                                + " " + fullAdsCount + " " + removeAdsCount);
                        if (AppConstants.appLaunchCount == rateCount) {
                            System.out.println("handle exit inside 1 rate");
                            if (handler.updateHandler == null) {
                                handler.updateHandler = new UpdateHandler();
                            }
                            UpdateHandler rateHandler = handler.updateHandler;
                            getResources().getDrawable(AppResources.DrawableIds.iconmain);
                            rateHandler.showRateDialog(this);
                            return false;
                        }
                        if (AppConstants.appLaunchCount == exitPromptCount) {
                            System.out.println("handle exit inside 2 cp exit");
                            CyvaBex.showExitPrompt(this);
                            return false;
                        }
                        // A matching full-ads count returns even when exitFullAdsDisabled is not
                        // "false", so nothing shows and the repeat rules are still skipped.
                        if (AppConstants.appLaunchCount == fullAdsCount) {
                            System.out.println("handle exit inside 3 fullads");
                            if (AppConstants.exitFullAdsDisabled.equals("false")) {
                                handler.showFullAds(this, "non repeat");
                            }
                            return false;
                        }
                        if (AppConstants.appLaunchCount == removeAdsCount) {
                            System.out.println("handle exit inside 4 removeads");
                            CyvaBex.showRemoveAdsPrompt(this);
                            return false;
                        }
                    }
                }
                System.out.println("handle exit repeat check " + AppConstants.appLaunchCount + " " + AppConstants.exitFullAdsRepeat);
                // Repeat rules run only when no exact count matched. Each needs a non-empty string
                // and fires on multiples of its value, and only the first rule that fits is used.
                // With appLaunchCount 6, exitFullAdsRepeat "4" and exitPromptRepeat "3", 6 % 4 = 2
                // fails and 6 % 3 = 0 shows the exit prompt.
                if (AppConstants.exitFullAdsRepeat != null && !AppConstants.exitFullAdsRepeat.equalsIgnoreCase("")
                        && AppConstants.appLaunchCount % CyvaBex.toInt(AppConstants.exitFullAdsRepeat) == 0) {
                    if (AppConstants.exitFullAdsDisabled.equals("false")) {
                        handler.showFullAds(this, "non repeat");
                    }
                } else if (AppConstants.exitPromptRepeat != null && !AppConstants.exitPromptRepeat.equalsIgnoreCase("")
                        && AppConstants.appLaunchCount % CyvaBex.toInt(AppConstants.exitPromptRepeat) == 0) {
                    System.out.println("handle exit inside 12 cp exit");
                    CyvaBex.showExitPrompt(this);
                } else if (AppConstants.exitRateRepeat != null && !AppConstants.exitRateRepeat.equalsIgnoreCase("")
                        && AppConstants.appLaunchCount % CyvaBex.toInt(AppConstants.exitRateRepeat) == 0) {
                    System.out.println("handle exit inside 11 rate");
                    if (handler.updateHandler == null) {
                        handler.updateHandler = new UpdateHandler();
                    }
                    UpdateHandler rateHandler = handler.updateHandler;
                    getResources().getDrawable(AppResources.DrawableIds.iconmain);
                    rateHandler.showRateDialog(this);
                } else if (AppConstants.exitRemoveAdsRepeat != null && !AppConstants.exitRemoveAdsRepeat.equalsIgnoreCase("")
                        && AppConstants.appLaunchCount % CyvaBex.toInt(AppConstants.exitRemoveAdsRepeat) == 0) {
                    System.out.println("handle exit inside 14 removeads");
                    CyvaBex.showRemoveAdsPrompt(this);
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the two storage grants decide the result; FOREGROUND_SERVICE is requested with them but
     * is not checked here.
     */
    private boolean checkPermissions() {
        int readPermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readPermissionState == PackageManager.PERMISSION_GRANTED &&
                writePermissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // Request code 200 must match the one tested in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainActivity.this,
                REQUIRED_PERMISSIONS,
                200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 is the one PermissionDialogListener passes when it opens usage-access settings;
        // access is checked again because returning from settings does not mean it was granted.
        if (requestCode == 101 && PermissionUtils.hasUsageStatsAccess(this)) {
            startActivity(new Intent(this, JunkCleanActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // is ignored.
            if (grantResults.length > 0) {
                boolean readStorageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (readStorageGranted && writeStorageGranted) {
                    // Granting both only logs; nothing on screen is refreshed here.
                    System.out.println("MainActivity.onCreate first launch of day");
                } else {
                    // A denial asks again right away, unless the user chose not to be asked again:
                    // the system would then refuse at once, without a dialog, every time.
                    if (!checkPermissions()
                            && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        requestPermissions();
                    }
                }
            }
        }
    }

    /**
     * Overflow icon, assigned in onCreate and used as the popup anchor in case 7.
     */
    ImageView menuMoreImage;
    /**
     * Set by showProgress and read by hideProgress; it stays null until the first showProgress.
     */
    ProgressDialog progressDialog2 = null;
    /**
     * Eight helpers, filled in onCreate from their getInstance methods and torn down one by one in
     * onDestroy.
     */
    ImageDatabaseHelper imageDatabase;

    TempImageDatabaseHelper tempImageDatabase;

    AudioDatabaseHelper audioDatabase;

    TempAudioDatabaseHelper tempAudioDatabase;

    VideoDatabaseHelper videoDatabase;

    TempVideoDatabaseHelper tempVideoDatabase;

    DocDatabaseHelper docDatabase;

    TempDocDatabaseHelper tempDocDatabase;

    @Override
    public final void showProgress() {
        // ProgressDialog.show already displays the indeterminate dialog; the handle is kept so
        // hideProgress can close it.
        progressDialog2 = ProgressDialog.show(this, null, "please wait...", true);
        progressDialog2.show();
    }

    @Override
    public final void hideProgress() {
        // Does nothing when no dialog was created or it is no longer showing; cancel runs any
        // cancel listener before dismiss.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.cancel();
            progressDialog2.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // The base class is destroyed first, then the helpers are released in the order they were
        // opened.
        super.onDestroy();
        // Each helper's database handle is closed and its shared instance cleared here even though
        // getInstance hands them out app-wide. Any other activity still holding them loses them, and each handle
        // being null at this point throws.
        imageDatabase.database.close();
        imageDatabase.database = null;
        ImageDatabaseHelper.instance = null;
        tempImageDatabase.database.close();
        tempImageDatabase.database = null;
        TempImageDatabaseHelper.instance = null;
        audioDatabase.database.close();
        audioDatabase.database = null;
        AudioDatabaseHelper.instance = null;
        tempAudioDatabase.database.close();
        tempAudioDatabase.database = null;
        TempAudioDatabaseHelper.instance = null;
        videoDatabase.database.close();
        videoDatabase.database = null;
        VideoDatabaseHelper.instance = null;
        tempVideoDatabase.database.close();
        tempVideoDatabase.database = null;
        TempVideoDatabaseHelper.instance = null;
        docDatabase.database.close();
        docDatabase.database = null;
        DocDatabaseHelper.instance = null;
        tempDocDatabase.database.close();
        tempDocDatabase.database = null;
        TempDocDatabaseHelper.instance = null;
    }

}
