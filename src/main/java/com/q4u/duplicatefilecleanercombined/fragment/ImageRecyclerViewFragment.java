/*
 * Supplies the image-specific hooks to DuplicateListFragment: MediaStore's image table as the file
 * source, the image main and temp tables, the image preference keys, ImageGroupAdapter, and
 * ScanImageActivity as a host type. Its preference calls carry no type suffix, unlike the audio
 * and doc ones.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.provider.MediaStore;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.SelectionListener;
import com.q4u.duplicatefilecleanercombined.activity.ScanImageActivity;
import com.q4u.duplicatefilecleanercombined.adapter.ImageGroupAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.database.ImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.database.TempImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists groups of images whose stored hashes match and deletes the checked copies; the counterpart
 * of VideoRecyclerViewFragment.
 */
public class ImageRecyclerViewFragment extends DuplicateListFragment<ImageGroupAdapter> {

    public static ImageRecyclerViewFragment getInstance() {
        return new ImageRecyclerViewFragment();
    }

    @Override
    Class<? extends SelectionListener> scanActivity() {
        return ScanImageActivity.class;
    }

    @Override
    String typePlural() {
        return "images";
    }

    @Override
    void resetScan(AppPreferences prefs) {
        // Runs from the rescan dialog before ScanPromptActivity starts: zeroes the image check
        // time, clears the rescan entry and stores the image rescan label.
        prefs.setDbCheckTimeImage(0);
        prefs.clearRescan();
        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_image));
    }

    @Override
    int mimeType() {
        return R.string.MIME_TYPE_IMAGE;
    }

    @Override
    ImageGroupAdapter newAdapter(HashMap<Integer, List<CacheRecord>> groups) {
        return new ImageGroupAdapter(this, groups, getActivity());
    }

    @Override
    HashMap<Integer, List<CacheRecord>> groups() {
        // Valid only once a scan has found groups; adapter is null before that.
        return adapter.groups;
    }

    @Override
    void clearFirstFullScan(AppPreferences prefs) {
        // Called only when the scan found at least one group.
        prefs.setFirstFullScan(false);
    }

    /**
     * Name, path and size of every image in external media storage.
     */
    @Override
    ArrayList<CacheRecord> queryFiles() {
        // The media query runs on ScanTask's worker thread through findDuplicates.
        return queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    List<FileEntry> storedFiles() {
        // Both tables are re-read on every call, so the second read in findDuplicates reflects the
        // purge.
        return imageDatabase.getAllFiles();
    }

    @Override
    List<FileEntry> tempStoredFiles() {
        return tempImageDatabase.getAllFiles();
    }

    @Override
    void deleteStored(FileEntry row) {
        ImageDatabaseHelper.deleteFile(row);
    }

    @Override
    void deleteTempStored(FileEntry row) {
        TempImageDatabaseHelper.deleteFile(row);
    }

    /**
     * Forwards the selection to the host as page 3 (this type's tab on ScanAllActivity).
     */
    public final void updateSelectionInfo(int count, String size) {
        scanListener.onSelectionChanged(3, count, size);
    }
}
