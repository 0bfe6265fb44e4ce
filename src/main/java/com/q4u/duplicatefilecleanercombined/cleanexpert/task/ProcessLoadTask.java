/*
 * Lists running app processes with their resident memory in bytes and their app labels. It streams
 * each item through CleanCallback, then reports the whole list sorted largest first. Processes
 * whose memory cannot be read, or whose package has no installed app, are skipped and never
 * reported.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.task;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.system.Os;
import android.system.OsConstants;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Statm;
import com.q4u.duplicatefilecleanercombined.MainApplication;
import com.q4u.duplicatefilecleanercombined.cleanexpert.callback.CleanCallback;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/********************
 * An asynchronous task for getting running processes
 **********/

public final class ProcessLoadTask extends AsyncTask<Object, Object, Void>{
    private CleanCallback callback;

    public ProcessLoadTask(CleanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Void doInBackground(Object... params){
        // Runs on the background thread like every callback here.
        callback.onStart();
        // Process list read by the AndroidProcesses library.
        List<AndroidAppProcess> processList = AndroidProcesses.getRunningAppProcesses();
        final ArrayList<CleanItem> list = new ArrayList<>();
        for (AndroidAppProcess process: processList) {
            CleanItem item = new CleanItem();
            item.deletable = false;
            item.cleanable = true;
            item.packageName = process.getPackageName();
            try {
                // The second statm field is resident pages. Example: 25,000 pages × 4096 bytes =
                // 102,400,000 bytes.
                Statm statm = Statm.get(process.pid);
                // the value is in pages, multiply by the page size to get bytes (4 kB before API
                // 21, which has no sysconf call)
                item.size = Long.parseLong(statm.fields[1]) * (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Os.sysconf(OsConstants._SC_PAGESIZE) : 4096);

            } catch (IOException e) {
                e.printStackTrace();
                // A process whose statm cannot be read is skipped.
                continue;
            }try {
                PackageManager pm = MainApplication.getInstance().getPackageManager();
                item.label = MainApplication.getInstance().getPackageManager().getPackageInfo(process.getPackageName(), 0).applicationInfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // No label means no item: the process is left out of both onItemScanned and the
                // final list.
                continue;
            }
            callback.onItemScanned(item);
            list.add(item);
        }
        // CleanItem order is by size, so after the reverse the largest memory user comes first.
        Collections.sort(list);
        Collections.reverse(list);
        callback.onScanFinished(list);
        return null;
    }
}
