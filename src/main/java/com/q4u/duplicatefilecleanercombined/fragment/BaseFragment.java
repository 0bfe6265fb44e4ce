/*
 * Gives every list fragment the eight file-table helpers, fetched in onAttach so they exist before
 * onCreate starts a scan. It also provides toast and progress helpers, and recordFor, which maps a
 * table row back to a queried file record by path.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.q4u.duplicatefilecleanercombined.activity.BaseActivity;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.database.AudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.DocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.database.ImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempAudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempDocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempVideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.VideoDatabaseHelper;

import java.util.List;

/**
 * Base of the duplicate-list fragments: the eight database helpers by type (set on attach), a
 * toast and the host's progress dialog.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Each pair is a main table and a temp table for one file type; subclasses read and delete
     * through them.
     */
    VideoDatabaseHelper videoDatabase;
    TempVideoDatabaseHelper tempVideoDatabase;
    AudioDatabaseHelper audioDatabase;
    TempAudioDatabaseHelper tempAudioDatabase;
    ImageDatabaseHelper imageDatabase;
    TempImageDatabaseHelper tempImageDatabase;
    DocDatabaseHelper docDatabase;
    TempDocDatabaseHelper tempDocDatabase;
    /**
     * The application context, so a toast shown after the host is gone still has a valid context.
     */
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        videoDatabase = VideoDatabaseHelper.getInstance(context);
        tempVideoDatabase = TempVideoDatabaseHelper.getInstance(context);
        audioDatabase = AudioDatabaseHelper.getInstance(context);
        tempAudioDatabase = TempAudioDatabaseHelper.getInstance(context);
        imageDatabase = ImageDatabaseHelper.getInstance(context);
        tempImageDatabase = TempImageDatabaseHelper.getInstance(context);
        docDatabase = DocDatabaseHelper.getInstance(context);
        tempDocDatabase = TempDocDatabaseHelper.getInstance(context);
    }

    public final void showToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

    public final void hideProgress() {
        // getActivity is null once the fragment is detached, and the cast requires the host to be
        // a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    /**
     * The record of the queried files that stands for a database row: the one with the row's path.
     */
    public static CacheRecord recordFor(List<CacheRecord> files, FileEntry row) {
        // A linear scan that returns the first record whose path equals the row's path exactly
        // (case-sensitive). Records with a null path are skipped, and null comes back when nothing
        // matches, for example a row for a file the media query did not list.
        for (CacheRecord record : files) {
            if (record.path != null && record.path.equals(row.filePath)) {
                return record;
            }
        }
        return null;
    }
}
