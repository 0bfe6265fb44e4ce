/*
 * Supplies the document-specific pieces to DuplicateListFragment. Unlike the audio and image
 * fragments, it does not query MediaStore but walks the external storage directory itself,
 * recursively, collecting files by extension. Stored rows, delete calls, preference keys,
 * DocAdapter and ScanDocActivity follow the same pattern as the other types.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.SelectionListener;
import com.q4u.duplicatefilecleanercombined.activity.ScanDocActivity;
import com.q4u.duplicatefilecleanercombined.adapter.DocAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.database.DocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.database.TempDocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists groups of documents whose stored hashes match and deletes the checked copies; the counterpart
 * of VideoRecyclerViewFragment.
 */
public class DocRecyclerViewFragment extends DuplicateListFragment<DocAdapter> {

    public static DocRecyclerViewFragment getInstance() {
        return new DocRecyclerViewFragment();
    }

    @Override
    Class<? extends SelectionListener> scanActivity() {
        return ScanDocActivity.class;
    }

    @Override
    String typePlural() {
        return "docs";
    }

    @Override
    void resetScan(AppPreferences prefs) {
        // Run from the rescan dialog before ScanPromptActivity starts: zeroes the stored doc check
        // time, clears the doc rescan entry and stores the doc rescan label.
        prefs.setDbCheckTimeDoc(0);
        prefs.clearRescanDoc();
        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_doc));
    }

    @Override
    int mimeType() {
        return R.string.MIME_TYPE_DOC;
    }

    @Override
    DocAdapter newAdapter(HashMap<Integer, List<CacheRecord>> groups) {
        return new DocAdapter(this, groups, getActivity());
    }

    @Override
    HashMap<Integer, List<CacheRecord>> groups() {
        // Valid only after a scan found groups, since adapter is assigned in onPostExecute.
        return adapter.groups;
    }

    @Override
    void clearFirstFullScan(AppPreferences prefs) {
        prefs.setFirstFullScanDoc(false);
    }

    /**
     * Every .pdf, .txt, .xls(x) and .doc(x) file under external storage.
     */
    @Override
    ArrayList<CacheRecord> queryFiles() {
        ArrayList<CacheRecord> files = new ArrayList<CacheRecord>();
        // Runs on the ScanTask worker thread through findDuplicates, so the whole tree walk
        // happens off the main thread.
        findDocFiles(new File(FileUtils.externalStorageDir), files);
        return files;
    }

    private void findDocFiles(File directory, ArrayList<CacheRecord> files) {
        File[] list = directory.listFiles();
        // Null for unreadable or vanished directories; the branch is skipped rather than failing
        // the scan.
        if (list == null) return;
        for (File file : list) {
            // Lowercased only for matching, so Report.PDF matches .pdf while the record keeps the
            // original name.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findDocFiles(file, files);
            } else if (name.endsWith(".pdf") || name.endsWith(".txt") || name.endsWith(".xls")
                    || name.endsWith(".xlsx") || name.endsWith(".doc") || name.endsWith(".docx")) {
                CacheRecord record = new CacheRecord();
                record.name = file.getName();
                record.path = file.getAbsolutePath();
                // label holds the human-readable size, as in queryMedia, and time is the
                // last-modified time in milliseconds.
                record.label = FileUtils.formatSize(file.length());
                record.time = file.lastModified();
                files.add(record);
            }
        }
    }

    @Override
    List<FileEntry> storedFiles() {
        // Re-read on every call, so rows removed by the purge are gone on the next call.
        return docDatabase.getAllFiles();
    }

    @Override
    List<FileEntry> tempStoredFiles() {
        return tempDocDatabase.getAllFiles();
    }

    @Override
    void deleteStored(FileEntry row) {
        DocDatabaseHelper.deleteFile(row);
    }

    @Override
    void deleteTempStored(FileEntry row) {
        TempDocDatabaseHelper.deleteFile(row);
    }

    /**
     * Forwards the selection to the host as page 4 (this type's tab on ScanAllActivity).
     */
    public final void updateSelectionInfo(int count, String size) {
        scanListener.onSelectionChanged(4, count, size);
    }
}
