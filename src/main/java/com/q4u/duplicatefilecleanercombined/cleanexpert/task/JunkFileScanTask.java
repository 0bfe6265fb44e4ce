/*
 * Walks external storage on the AsyncTask worker thread and hands each file whose name ends in a
 * listed extension to the callback as soon as it is found, also collecting it into a bucket for
 * that extension. When the walk ends, each non-empty bucket becomes one parent item that carries
 * the bucket's total size and its files, and that list goes to onScanFinished. The callback's
 * onStart, onItemScanned and onScanFinished all run on the worker thread, in that order.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.q4u.duplicatefilecleanercombined.cleanexpert.callback.CleanCallback;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/********************
 * An asynchronous task for finding junk files (.apk, .log, .tmp, .temp) on external storage
 **********/

public final class JunkFileScanTask extends AsyncTask<Object, Object, Void> {
    /**
     * Matched in this order with a case-sensitive endsWith, so a name such as A.APK is not picked
     * up, and a file joins only the first extension it matches.
     */
    private static final String[] EXTENSIONS = {".apk", ".log", ".tmp", ".temp"};
    // .tmp and .temp files share the last group
    private static final int GROUPS = 3;

    private CleanCallback callback;
    /**
     * Rebuilt at the start of every run, with one list per group, indexed by group number.
     */
    private ArrayList<ArrayList<CleanItem>> found;

    public JunkFileScanTask(CleanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        callback.onStart();
        found = new ArrayList<>();
        for (int i = 0; i < GROUPS; i++) {
            found.add(new ArrayList<CleanItem>());
        }
        scan(Environment.getExternalStorageDirectory());

        // One item per group that has files; its children are the files, largest first.
        final ArrayList<CleanItem> list = new ArrayList<>();
        for (int i = 0; i < GROUPS; i++) {
            ArrayList<CleanItem> files = found.get(i);
            if (files.isEmpty()) {
                continue;
            }
            CleanItem item = new CleanItem();
            item.label = EXTENSIONS[i];
            item.deletable = false;
            for (CleanItem file : files) {
                // The parent size is the plain sum of its children: files of 10, 20 and 5 bytes
                // give 35.
                item.size += file.size;
            }
            Collections.sort(files);
            Collections.reverse(files);
            item.children = files;
            list.add(item);
        }
        callback.onScanFinished(list);
        return null;
    }

    private void scan(File dir) {
        // listFiles gives null for an unreadable path or a non-directory, and both end this branch
        // quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            for (int i = 0; i < EXTENSIONS.length; i++) {
                if (name.endsWith(EXTENSIONS[i])) {
                    CleanItem item = new CleanItem();
                    item.label = file.getName();
                    item.path = file.getAbsolutePath();
                    item.size = file.length();
                    // a file is its own row and counts in the selected size
                    item.deletable = false;
                    item.cleanable = true;
                    callback.onItemScanned(item);
                    // Math.min maps index 3 to 2, so x.temp lands in group 2, whose parent is
                    // labelled EXTENSIONS[2], .tmp.
                    found.get(Math.min(i, GROUPS - 1)).add(item);
                    break;
                }
            }
        }
    }
}
