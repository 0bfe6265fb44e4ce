/*
 * Drives the junk-clean screen end to end under Robolectric against a prepared device: a temporary
 * external storage folder holding sized files, a storage volume with a fixed UUID, two installed
 * packages with cache sizes, usage-stats access allowed and the app's accessibility service
 * enabled. setUp builds this state before every test. scanned() starts the activity and polls the
 * main looper until the background scans enable Clean, and cleaned() taps Clean and polls for the
 * next started activity. Tests then read group rows by index, through the list adapter or the
 * activity's groups field, and check which files survive. Further tests cover missing permissions,
 * an extra removable card and CleanItem ordering with size formatting.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.FullAdsInfoActivity;
import com.q4u.duplicatefilecleanercombined.cleanexpert.GlobalAccessService;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;
import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionActivity;
import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionUtils;
import com.q4u.duplicatefilecleanercombined.cleanexpert.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    /**
     * The volume's fsUuid and every storage-stats entry in installWithCache use this same string,
     * so the package caches are registered against the volume the activity sees.
     */
    private static final String VOLUME = "00000000-0000-0000-0000-00000000000a";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * Kept as fields so tests can check afterwards which files were deleted and which survived.
     */
    private File apk, log, tmpFile, temp, other;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File ext = tmp.newFolder("sdcard");
        // Redirects the external storage directory to the temporary folder, so every file written
        // below sits inside it.
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        // The sizes give each group a distinct total: the APK gives 1000 and the log 200, while
        // .tmp 300 plus .temp 400 gives 700. notes.txt (50) appears in no group and must survive
        // cleaning.
        apk = write(new File(ext, "Download/old.apk"), 1000);
        log = write(new File(ext, "logs/app.log"), 200);
        tmpFile = write(new File(ext, "a.tmp"), 300);
        temp = write(new File(ext, "b/c.temp"), 400);
        other = write(new File(ext, "notes.txt"), 50);

        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", ext, "Internal", Process.myUserHandle(), "mounted").setFsUuid(VOLUME).build());
        // Caches of 5000 and 3000 add up to the 8000 the cache group shows, and their different
        // sizes let the largest-first order be checked.
        installWithCache("com.example.big", 5000);
        installWithCache("com.example.small", 3000);
        // Both permissions are granted here; single tests turn one off afterwards to cover the
        // settings prompts.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled-services entry is the package name and GlobalAccessService's class name
        // joined by a slash.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + GlobalAccessService.class.getName());
    }

    /**
     * Creates any missing parent folders, writes size zero bytes, and returns the file so setUp
     * can keep it in a field.
     */
    private static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Installs a bare package in the shadow package manager and attaches StorageStats carrying
     * only its cache size, keyed by the volume UUID, this process's user and the package name.
     */
    private void installWithCache(String pkg, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cache;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(UUID.fromString(VOLUME), pkg, Process.myUserHandle(), stats);
    }

    /**
     * Sets the usage-stats app-op for this app's uid and package. MODE_ALLOWED grants access,
     * MODE_IGNORED denies it, and MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission, as
     * the last permission test shows.
     */
    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Starts the screen and idles the main looper until the three scans have enabled Clean. */
    private JunkCleanActivity scanned() throws Exception {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        View clean = activity.findViewById(R.id.clean_button);
        // The scans finish asynchronously, so each round sleeps 10 ms and drains the main looper.
        // After 500 rounds (about 5 s) the assertion below fails if Clean is still disabled.
        for (int i = 0; i < 500 && !clean.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", clean.isEnabled());
        return activity;
    }

    /** Taps Clean and idles until the screen opens its next one (the result screen), which it returns. */
    private Intent cleaned(JunkCleanActivity activity) throws Exception {
        activity.findViewById(R.id.clean_button).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            // idleFor also moves the looper clock forward 100 ms per round, so delayed posts fire.
            // If no screen opens within 500 rounds, null is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Builds a fresh group row from the adapter, rather than a laid-out row, and clicks its select
     * box, which toggles the whole group.
     */
    private static void clickGroupBox(JunkCleanActivity activity, int group) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.btn_select).performClick();
    }

    /**
     * Reads the size label of the group at that index; per the assertions below, groups 1 to 4
     * hold cache, APK, temp and log items.
     */
    private String groupSize(JunkCleanActivity activity, int group) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(R.id.package_size)).getText().toString();
    }

    @Test
    public void scanListsEachGroupWithItsSize() throws Exception {
        JunkCleanActivity activity = scanned();
        // 8000 is the 5000 and 3000 caches added in setUp.
        assertEquals(FileUtils.formatFileSize(app, 8000), groupSize(activity, 1));
        assertEquals(FileUtils.formatFileSize(app, 1000), groupSize(activity, 2));
        // .tmp and .temp both land in the temp group: their sizes add up
        assertEquals(FileUtils.formatFileSize(app, 700), groupSize(activity, 3));
        assertEquals(FileUtils.formatFileSize(app, 200), groupSize(activity, 4));
        // cache group: the System Cache row heads its apps, largest first
        ArrayList<CleanItem> cache = activity.groups.get(1).children;
        assertEquals(app.getString(R.string.system_cache), cache.get(0).label);
        assertEquals(Arrays.asList(5000L, 3000L), Arrays.asList(cache.get(1).size, cache.get(2).size));
        // The log group holds the single log file written in setUp.
        assertEquals(log.getPath(), activity.groups.get(4).children.get(0).path);
    }

    @Test
    public void cleanDeletesCheckedFilesAndReportsOnResultScreen() throws Exception {
        JunkCleanActivity activity = scanned();
        // With the log item unchecked, cleaning must delete the APK, .tmp and .temp files and keep
        // the log; notes.txt was never listed.
        activity.groups.get(4).children.get(0).checked = false; // keep the log file
        Intent next = cleaned(activity);
        assertEquals(FullAdsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(apk.exists() || tmpFile.exists() || temp.exists());
        assertTrue(log.exists() && other.exists());

        // Starts the result screen with the intent the activity sent, then checks its header and
        // footer texts.
        FullAdsInfoActivity result = Robolectric.buildActivity(FullAdsInfoActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.junk_cleaned),
                ((TextView) result.findViewById(R.id.info_header)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.info_footer)).getText().toString()
                .startsWith(app.getString(R.string.clean_by)));
    }

    @Test
    public void cleanCompletesWhenANonCacheBoxIsCheckedLastWithNoCacheSelected() throws Exception {
        // Covers the order where no cache item is selected and the last box toggled is outside the
        // cache group; Clean must still reach the result screen.
        JunkCleanActivity activity = scanned();
        clickGroupBox(activity, 1); // clears the cache group
        clickGroupBox(activity, 2); // clears the APK group ...
        clickGroupBox(activity, 2); // ... and checks it again, last
        assertEquals(FullAdsInfoActivity.class.getName(), cleaned(activity).getComponent().getClassName());
        assertFalse(apk.exists());
    }

    @Test
    public void aRemovableCardWithAShortVolumeIdLeavesTheCacheScanWhole() throws Exception {
        // Adds a second, removable volume whose fsUuid is not in full UUID form. The cache total
        // must stay 8000, so the primary volume's cache scan is unaffected.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("card", tmp.newFolder("card"), "SD card", Process.myUserHandle(), "mounted")
                        .setFsUuid("1A2B-3C4D").setIsRemovable(true).build());
        assertEquals(FileUtils.formatFileSize(app, 8000), groupSize(scanned(), 1));
    }

    @Test
    public void scanFinishesWhenUsageAccessIsGoneByTheTimeTheCacheScanRuns() throws Exception {
        ArrayList<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is queued instead of run, so usage access can be revoked after the
        // activity starts but before any scan executes.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        // Runs the queued tasks on the test thread and idles so their results post. Clean must
        // still enable, with an empty cache group.
        for (Runnable task : tasks) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.clean_button).isEnabled());
        assertTrue(activity.groups.get(1).children.isEmpty());
    }

    @Test
    public void withoutAccessibilityCacheStaysUncheckedAndCleanAsksForTheService() throws Exception {
        // Only accessibility is switched off here; usage access stays allowed, so the scan still
        // runs.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        JunkCleanActivity activity = scanned();
        for (CleanItem item : activity.groups.get(1).children) {
            assertFalse(item.checked);
        }
        activity.findViewById(R.id.clean_button).performClick();
        // Tapping Clean first opens the accessibility settings for a result.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // One simulated second later a PermissionActivity prompt titled with clean_permission_msg
        // follows, and no file has been deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(app.getString(R.string.clean_permission_msg), prompt.getStringExtra("_permission_title"));
        assertTrue(apk.exists());
    }

    @Test
    public void withoutUsageAccessTheSettingsAreAskedForAndNoScanRuns() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionUtils.hasUsageStatsAccess(app));
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // Without usage access the activity opens the usage access settings for a result and
        // leaves Clean disabled.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(activity.findViewById(R.id.clean_button).isEnabled());
        // mode "default" falls back to the PACKAGE_USAGE_STATS permission
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        assertFalse(PermissionUtils.hasUsageStatsAccess(app));
        // Granting the permission turns the MODE_DEFAULT case into access.
        shadowOf(app).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        assertTrue(PermissionUtils.hasUsageStatsAccess(app));
    }

    @Test
    public void systemCacheSortsLastAndSizesScaleBy1024() {
        ArrayList<CleanItem> items = new ArrayList<>();
        // The items have sizes 10, 50 and 20, and the first is relabelled System Cache. Sorting
        // gives 20, 50, 10: the two plain items in ascending size, then the System Cache item last
        // despite its smaller size.
        for (long size : new long[] {10, 50, 20}) {
            CleanItem item = new CleanItem();
            item.size = size;
            items.add(item);
        }
        items.get(0).label = app.getString(R.string.system_cache);
        Collections.sort(items);
        assertEquals(Arrays.asList(20L, 50L, 10L), Arrays.asList(items.get(0).size, items.get(1).size, items.get(2).size));

        // Sizes divide by 1024: 900 stays in bytes. 1000/1024 = 0.977, shown as 0.98 KB, and
        // 2000000/1048576 = 1.907, shown as 1.91 MB.
        assertEquals("900 B", FileUtils.formatFileSize(app, 900));
        assertEquals("0.98 KB", FileUtils.formatFileSize(app, 1000));
        assertEquals("1.91 MB", FileUtils.formatFileSize(app, 2000000));
    }
}
