/*
 * Supplies the audio-specific pieces to DuplicateListFragment: the MediaStore audio table as the
 * file source, the audio main and temp tables with their delete calls, the audio preference keys,
 * AudioAdapter, and ScanAudioActivity as a host type. The shared scan, grouping and deletion logic
 * lives in the base class and calls these hooks.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.provider.MediaStore;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.SelectionListener;
import com.q4u.duplicatefilecleanercombined.activity.ScanAudioActivity;
import com.q4u.duplicatefilecleanercombined.adapter.AudioAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.database.AudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.database.TempAudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists groups of audio files whose stored hashes match and deletes the checked copies; the counterpart
 * of VideoRecyclerViewFragment.
 */
public class AudioRecyclerViewFragment extends DuplicateListFragment<AudioAdapter> {

    public static AudioRecyclerViewFragment getInstance() {
        return new AudioRecyclerViewFragment();
    }

    @Override
    Class<? extends SelectionListener> scanActivity() {
        return ScanAudioActivity.class;
    }

    @Override
    String typePlural() {
        return "audios";
    }

    @Override
    void resetScan(AppPreferences prefs) {
        // Called from the rescan dialog just before the host finishes and ScanPromptActivity
        // starts; it zeroes the stored audio check time, clears the audio rescan entry and stores
        // the audio rescan label.
        prefs.setDbCheckTimeAudio(0);
        prefs.clearRescanAud();
        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_audio));
    }

    @Override
    int mimeType() {
        return R.string.MIME_TYPE_AUD;
    }

    @Override
    AudioAdapter newAdapter(HashMap<Integer, List<CacheRecord>> groups) {
        return new AudioAdapter(this, groups, getActivity());
    }

    @Override
    HashMap<Integer, List<CacheRecord>> groups() {
        // Reads the adapter's map, so it needs a scan that found at least one group; adapter stays
        // null otherwise.
        return adapter.groups;
    }

    @Override
    void clearFirstFullScan(AppPreferences prefs) {
        prefs.setFirstFullScanAud(false);
    }

    /**
     * Name, path and size of every audio file in external media storage.
     */
    @Override
    ArrayList<CacheRecord> queryFiles() {
        return queryMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    List<FileEntry> storedFiles() {
        // Both tables are read anew on each call, and findDuplicates calls these methods both
        // before and after purging rows for missing files.
        return audioDatabase.getAllFiles();
    }

    @Override
    List<FileEntry> tempStoredFiles() {
        return tempAudioDatabase.getAllFiles();
    }

    @Override
    void deleteStored(FileEntry row) {
        // A static call, unlike the instance reads above.
        AudioDatabaseHelper.deleteFile(row);
    }

    @Override
    void deleteTempStored(FileEntry row) {
        TempAudioDatabaseHelper.deleteFile(row);
    }

    /**
     * Forwards the selection to the host as page 2 (this type's tab on ScanAllActivity).
     */
    public final void updateSelectionInfo(int count, String size) {
        scanListener.onSelectionChanged(2, count, size);
    }
}
