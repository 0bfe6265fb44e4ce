/*
 * Robolectric tests of the path from SplashActivity into MainActivity, and of what the home screen
 * opens from its tiles, its menu, a permission result and the Back key. Each test builds real
 * activities and then checks the shadow records: started intents are consumed one at a time
 * through home() and opened(), and dialogs are read from ShadowDialog. setUp resets Stores,
 * empties AppConstants.exitConfigs and grants both storage permissions, so every test starts from
 * the same state; the one test that needs a refusal denies the permissions again before it builds.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.fcm.GcmManager;
import app.fcm.NotificationKeys;
import app.model.AppConstants;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.cleanexpert.ui.JunkCleanActivity;
import com.q4u.duplicatefilecleanercombined.database.Stores;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        Stores.reset();
        AppConstants.exitConfigs.clear();
        // Granting both storage permissions up front lets the home screen start without asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds MainActivity through create, start and resume with the given intent (null for a plain
     * launch), then empties its queue of started activities.
     */
    private static MainActivity home(Intent intent) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Each getNextStartedActivity call removes one intent, so this empty loop runs until the
        // queue is empty and later opened() calls see only starts the test caused.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the launch promo and ads the home screen opens on its own
        }
        return home;
    }

    /**
     * Reads the appcompat alertTitle view, so it works only for dialogs built on that layout.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Runs pending main-looper work first, so a click that posts its navigation has already
     * started it. Then it pops one started intent and returns null if there is none, Intent.class
     * for an implicit intent with no component, or else the target class.
     */
    private static Class<?> opened(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? Intent.class : classOf(intent);
    }

    /**
     * Turns an unknown class name into an AssertionError, so the test fails without having to
     * declare a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashGoesHomeOnceWithTheNotificationValueAndHomeOpensItsDialog() {
        Intent launch = new Intent(AppConstants.launchAction).putExtra(NotificationKeys.valueKey, NotificationKeys.rateAppKey);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A second click checks that only one MainActivity start follows; the assertNull below
        // fails if the second click started another.
        splash.findViewById(R.id.layoutStart).performClick();
        splash.findViewById(R.id.layoutStart).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The notification value given to the splash must reach the home intent unchanged.
        assertEquals(NotificationKeys.rateAppKey, next.getStringExtra(NotificationKeys.valueKey));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // Building home with the forwarded intent should show the dialog chosen by that value.
        home(next);
        assertTrue(title(ShadowDialog.getLatestDialog()).startsWith("Rate "));
    }

    @Test
    public void aValueNoneOfTheKeysMatchStillOpensHome() {
        // The test expects a value that matches none of the keys to still open MainActivity once
        // start is clicked.
        Intent launch = new Intent(AppConstants.launchAction).putExtra(NotificationKeys.valueKey, "news");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.layoutStart).performClick();
        assertEquals(MainActivity.class, opened(splash));
    }

    @Test
    public void storageRefusedForGoodIsNotAskedForAgain() {
        // Overrides the grant from setUp, so the home screen has to ask for storage at launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home(null);
        // The request made at launch is kept so that the identity check below can show no new
        // request followed the refusal, since any new request would replace it as the last one.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // "don't ask again": no rationale is due, and the system refuses without a dialog
        home.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    /**
     * Sets the usage-stats app op for this process uid and package on the shadow AppOpsManager,
     * which is what an AppOpsManager check for this app then reports.
     */
    private static void usageAccess(Activity activity, int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void withoutTapToStartTheSplashGoesHomeOnItsOwn() {
        // Turned off before the splash is built, so its setup already sees tap-to-start disabled.
        new GcmManager(RuntimeEnvironment.getApplication()).setSplashEnabled(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        // Moves the paused main looper's clock forward six seconds, so the timed move to
        // MainActivity can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class, opened(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachTileOpensItsFlow() {
        MainActivity home = home(null);
        // Tiles and screens are paired by index; opened() consumes each start, so every iteration
        // checks only what its own click opened.
        int[] tiles = {R.id.scan_dupli_video, R.id.scan_dupli_audio, R.id.scan_dupli_image, R.id.scan_dupli_doc, R.id.scan_dupli_all};
        Class<?>[] first = {ListVideoActivity.class, ScanPromptActivity.class, ListImageActivity.class, ScanPromptActivity.class,
                ScanPromptForAllActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(first[i], opened(home));
        }

        // junk clean: usage access first, through the settings screen (request 101)
        usageAccess(home, AppOpsManager.MODE_IGNORED);
        // With usage access ignored, the junk clean tile is expected to show a dialog asking for
        // access instead of opening the cleaner.
        home.findViewById(R.id.iv_junk_clean).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read directly rather than through opened(), which would return only Intent.class for
        // this implicit intent and lose its action.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Access is granted before the simulated return from settings, so the result for request
        // 101 finds it allowed and continues to the cleaner.
        usageAccess(home, AppOpsManager.MODE_ALLOWED);
        home.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(JunkCleanActivity.class, opened(home));
        // With access now allowed, a second click must open the cleaner straight away.
        home.findViewById(R.id.iv_junk_clean).performClick();
        assertEquals(JunkCleanActivity.class, opened(home));
    }

    @Test
    public void menuOffersSettingsAndAbout() {
        MainActivity home = home(null);
        home.findViewById(R.id.iv_menu_more).performClick();
        // Runs the menu item as a tap would, through the listener set on the popup.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(NotificationSettingActivity.class, opened(home));
        // The same popup serves the second item, which should show a dialog instead of starting a
        // screen.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_about_us, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsTheExitAdAndDoesNotFinish() {
        MainActivity home = home(null);
        // Back goes straight to onKeyDown. The test expects it to return false, show the exit
        // dialog and leave the activity running.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(title(ShadowDialog.getLatestDialog()).startsWith("Exit "));
        assertFalse(home.isFinishing());
    }
}
