/*
 * Collects per-app cache sizes on a background thread and reports them through CleanCallback. It
 * produces one "System Cache" item whose children are the apps with a non-zero cache, largest
 * first. Below Android O it calls PackageManager.getPackageSizeInfo by reflection, and the results
 * come back asynchronously through StatsObserver. From O on it queries StorageStatsManager per app
 * and per storage volume, but only if usage access has been granted. Both paths count each package
 * in scannedCount and call publishIfDone. That method reports the final list once the count
 * reaches appCount.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.task;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import com.q4u.duplicatefilecleanercombined.MainApplication;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.cleanexpert.callback.CleanCallback;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;
import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/********************
 * Gets cached amount for all installed packages and adds them to an ArrayList
 **********/

public final class CacheScanTask extends AsyncTask<Object, Object, Void> {
    /**
     * Receives onStart, one onItemScanned per package with stats, and onScanFinished; all may be
     * called off the main thread.
     */
    private CleanCallback  callback;
    /**
     * Apps with a cache above zero; it becomes the children of the final system cache item.
     */
    private ArrayList<CleanItem> items;
    /**
     * Counted up to appCount; on the pre-O path it is incremented from observer callbacks as well
     * as from the loop's failure branch.
     */
    private int             scannedCount;
    /**
     * Package name to display label, filled before each query so observer callbacks can look it
     * up.
     */
    private HashMap<String, String> labels;
    private int                     appCount;
    /**
     * Sum of the cache sizes of the kept items, used as the system cache item's size.
     */
    private long totalSize = 0;
    private Context context;

    /**
     * Binder callback for one package's size query. Each call counts one package whether or not
     * stats came back.
     */
    final class StatsObserver extends IPackageStatsObserver.Stub {

        @Override
        public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Counted before the success check, so failed queries still move the scan toward
            // completion.
            scannedCount++;
            if (pStats != null && succeeded == true) {
                CleanItem block = new CleanItem();
                block.packageName = pStats.packageName;
                block.label = labels.get(block.packageName);
                // Internal plus external cache bytes. Example: 2,000,000 + 500,000 gives
                // 2,500,000.
                block.size = pStats.cacheSize + pStats.externalCacheSize;
                // Packages with no cache still trigger onItemScanned, but they are not kept in the
                // list.
                if (block.size > 0) {
                    items.add(block);
                    totalSize += block.size;
                }
                callback.onItemScanned(block);
            }
            publishIfDone();
        }

    }

    // constructor
    public CacheScanTask(Context context, CleanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        // Called on the background thread, not the UI thread.
        callback.onStart();

        final PackageManager pm = MainApplication.getInstance().getPackageManager();
        List<ApplicationInfo> packages = null;
        // All installed apps; appCount below is the target number of completions.
        packages = pm.getInstalledApplications(PackageManager.GET_GIDS);

        final StatsObserver observer = new StatsObserver();
        // Reset before any query, since the same counters decide when publishIfDone fires.
        scannedCount = 0;
        appCount = packages.size();

        items = new ArrayList<>();
        labels = new HashMap<>();
        // Before O, sizes come through the hidden getPackageSizeInfo method; from O on, through
        // StorageStatsManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                for (int i = 0; i < appCount; i++) {
                    ApplicationInfo appInfo = packages.get(i);
                    labels.put(appInfo.packageName, pm.getApplicationLabel(appInfo).toString());
                    String packageName = appInfo.packageName;
                    try {
                        PackageManager pm2 = MainApplication.getInstance().getPackageManager();
                        // Looked up by reflection because the method is not part of the public
                        // SDK.
                        Method getPackageSizeInfo = pm2.getClass().getMethod(
                                "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                        // Returns at once, with the size delivered later to
                        // observer.onGetStatsCompleted. The final report therefore usually happens
                        // after this loop, and even after doInBackground returns.
                        getPackageSizeInfo.invoke(pm2, packageName, observer);
                    } catch (Exception e) {
                        // the reflective call failed: the package counts as scanned with no
                        // cache, so publishIfDone still reports once every package is done.
                        scannedCount++;
                        publishIfDone();
                    }
                }
            } catch (Exception e) {
                // Any failure outside a single package's query ends the scan with an empty list.
                final ArrayList<CleanItem> blocks = new ArrayList<>();
                callback.onScanFinished(blocks);
            }
        } else {
            // call is dependent on UsageStats access permission which has not been granted
            if (!PermissionUtils.hasUsageStatsAccess(context)) {
                // Opens the usage-access settings screen and reports an empty result, so the
                // caller is not left waiting.
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                // doInBackground then returns null without querying.
                callback.onScanFinished(new ArrayList<CleanItem>());
            } else {
                // Permission granted, so proceed
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                List<StorageVolume> storageVolumeList = null;
                if (storageManager == null || ssm == null) {
                    // The task reports an empty result if either service is missing.
                    callback.onScanFinished(new ArrayList<CleanItem>());
                    return null;
                }
                // Each app is queried on every volume in this list.
                storageVolumeList = storageManager.getStorageVolumes();

                // Stats are queried for the calling user only.
                final UserHandle uh = android.os.Process.myUserHandle();
                try {

                    for (ApplicationInfo appInfo : packages) {
                        labels.put(appInfo.packageName, pm.getApplicationLabel(appInfo).toString());
                        long cacheQuotaBytes = 0;
                        for (StorageVolume sv : storageVolumeList) {
                            String uuidStr = sv.getUuid();
                            UUID uuid;
                            try {
                                // A null UUID marks the primary internal volume, which
                                // StorageStatsManager addresses as UUID_DEFAULT.
                                uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                            } catch (IllegalArgumentException e) {
                                // A removable card's id, such as 1A2B-3C4D, is no UUID: such a
                                // volume keeps no app storage to query, so it adds 0.
                                continue;
                            }
                            try {
                                // Adds this volume's cache bytes to the app's total. A package or
                                // volume that throws here simply adds nothing.
                                StorageStats stats = ssm.queryStatsForPackage(uuid, appInfo.packageName, uh);
                                cacheQuotaBytes += stats.getCacheBytes();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Counted after all volumes are summed, so publishIfDone sees each app
                        // only once it is complete.
                        scannedCount++;
                        CleanItem block = new CleanItem();
                        block.packageName = appInfo.packageName;
                        block.label = labels.get(block.packageName);
                        block.size = cacheQuotaBytes;
                        if (block.size > 0) {
                            items.add(block);
                            totalSize += block.size;
                        }
                        callback.onItemScanned(block);
                        // Called every iteration but reports only when the last package is
                        // counted.
                        publishIfDone();
                    }
                } catch (Exception e) {
                    final ArrayList<CleanItem> blocks = new ArrayList<>();
                    callback.onScanFinished(blocks);
                }

            }
        }
        return null;
    }

    // reports a single system cache item once every app has been scanned
    private void publishIfDone() {
        // Fires only when the count equals appCount exactly. Example: with 120 apps, the 120th
        // counted package triggers the single report.
        if (scannedCount == appCount) {
            // all requests have been handled
            CleanItem block = new CleanItem();
            block.label = MainApplication.getInstance().getString(R.string.system_cache);
            block.size = totalSize;
            // Sort then reverse puts the largest caches first.
            Collections.sort(items);
            Collections.reverse(items);
            // The shared items list itself becomes the children.
            block.children = items;
            // The summary row can be cleaned but not deleted.
            block.cleanable = true;
            block.deletable = false;
            final ArrayList<CleanItem> list = new ArrayList<>();
            list.add(block);
            callback.onScanFinished(list);
        }
    }
}
