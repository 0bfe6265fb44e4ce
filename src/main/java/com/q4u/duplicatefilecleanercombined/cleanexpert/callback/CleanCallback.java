package com.q4u.duplicatefilecleanercombined.cleanexpert.callback;

import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;

import java.util.ArrayList;

/********************
 * Callback for the scanning tasks
 **********/

public interface CleanCallback {
    // called when the task starts
    void onStart();

    // called for each scanned item
    void onItemScanned(CleanItem item);

    // called with the resulting items
    void onScanFinished(ArrayList<CleanItem> items);
}
