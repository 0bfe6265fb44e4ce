/*
 * Runs one duplicate-file screen. onCreate starts ScanTask, whose worker thread lists the type's
 * files, drops table rows for files that no longer exist and groups the remaining rows by hash.
 * onPostExecute then shows either the groups in a new adapter or an empty-state view that offers a
 * rescan. Subclasses supply every type-specific piece through the abstract hooks. deleteSelected
 * later reads the checked records from the adapter's groups, deletes them from disk and both
 * tables, and finishes the host, which must be a BaseActivity.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.SelectionListener;
import com.q4u.duplicatefilecleanercombined.activity.BaseActivity;
import com.q4u.duplicatefilecleanercombined.activity.ScanAllActivity;
import com.q4u.duplicatefilecleanercombined.activity.ScanPromptActivity;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Lists groups of files of one type whose stored hashes match and deletes the checked copies; the
 * audio, image and doc fragments supply their adapter, stores, preferences and files.
 */
public abstract class DuplicateListFragment<A extends RecyclerView.Adapter<?>> extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Set in onAttach only when the host is the type's scan screen or ScanAllActivity; it stays
     * null for any other host.
     */
    SelectionListener scanListener;
    /**
     * Looked up by id in onViewCreated rather than bound by ButterKnife.
     */
    RelativeLayout noDataLayout;
    /**
     * Null until a scan returns at least one group; groups() and deleteSelected read through it.
     */
    public A adapter;
    private ScanTask scanTask;

    /** The type's own results screen. */
    abstract Class<? extends SelectionListener> scanActivity();

    /** The type's name in the rescan prompt ("audios"). */
    abstract String typePlural();

    /** Resets the type's scan state before a rescan. */
    abstract void resetScan(AppPreferences prefs);

    /** The type's MIME_TYPE_* string for ScanPromptActivity. */
    abstract int mimeType();

    /**
     * Called on the main thread with a non-empty map from findDuplicates.
     */
    abstract A newAdapter(HashMap<Integer, List<CacheRecord>> groups);

    /**
     * The adapter's group map; deleteSelected edits its lists in place before
     * notifyDataSetChanged.
     */
    abstract HashMap<Integer, List<CacheRecord>> groups();

    abstract void clearFirstFullScan(AppPreferences prefs);

    /** Name, path and size of every file of the type. */
    abstract ArrayList<CacheRecord> queryFiles();

    abstract List<FileEntry> storedFiles();

    abstract List<FileEntry> tempStoredFiles();

    abstract void deleteStored(FileEntry row);

    abstract void deleteTempStored(FileEntry row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The type's own screen is checked first; ScanAllActivity, which shows every type as a
        // tab, also receives the events.
        if (scanActivity().isInstance(getActivity())) {
            scanListener = (SelectionListener) getActivity();
        } else if (getActivity() instanceof ScanAllActivity) {
            scanListener = (ScanAllActivity) getActivity();
        }
    }

    @Override
    public void onDetach() {
        // The scan ends with the fragment: it must not read the context or report to the host later.
        scanTask.cancel(false);
        scanListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan starts at creation, before the view is inflated, and its results are applied
        // later on the main thread in onPostExecute.
        scanTask = new ScanTask();
        scanTask.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the next line, because it sets mRecyclerView through
        // DuplicateListFragment_ViewBinder.
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_dupli_data);
        // Tapping the empty-state view offers a rescan of this type.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan all the " + typePlural() + "? It will take some time to complete this process..")
                        .setTitle("Rescan");
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is finished first. Then the type's scan state is reset and
                        // ScanPromptActivity opens with the type's MIME string under the FILE_TYPE
                        // key.
                        getActivity().finish();
                        AppPreferences prefs = new AppPreferences(getContext());
                        resetScan(prefs);
                        Intent intent = new Intent(getContext(), ScanPromptActivity.class);
                        intent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(mimeType()));
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
            }
        });
        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
    }

    final class ScanTask extends AsyncTask<Void, Void, HashMap<Integer, List<CacheRecord>>> {

        @Override
        protected void onPreExecute() {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showProgress();
            }
        }

        @Override
        protected HashMap<Integer, List<CacheRecord>> doInBackground(Void... params) {
            // Runs off the main thread: the media query or file walk, the table purge and the
            // grouping.
            return findDuplicates();
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<CacheRecord>> groups) {
            // An empty map means no group had two matching files, so the list stays empty and the
            // rescan view shows.
            if (groups.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                // Clears the host's selection info before the fresh adapter is attached.
                scanListener.onSelectionCleared();
                adapter = newAdapter(groups);
                mRecyclerView.setAdapter(adapter);
                // The first-full-scan flag is cleared only when duplicates were found.
                clearFirstFullScan(new AppPreferences(getContext()));
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            // A Handler created here uses the main looper, and the dialog hides 100 ms later in
            // both branches.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 100);
        }
    }

    /**
     * Name, path and size of every file in the given external media table.
     */
    final ArrayList<CacheRecord> queryMedia(Uri uri) {
        ArrayList<CacheRecord> files = new ArrayList<CacheRecord>();
        // DATA is the file path, DISPLAY_NAME the shown name, and SIZE the byte count that is
        // formatted into label.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
        // A null cursor from the resolver gives an empty list rather than an exception.
        if (cursor == null) return files;
        while (cursor.moveToNext()) {
            CacheRecord record = new CacheRecord();
            record.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            record.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            record.label = FileUtils.formatSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
            File file = new File(record.path);
            // time stays at its default when the file in the table is no longer on disk, and such
            // records are still returned.
            if (file.exists()) record.time = file.lastModified();
            files.add(record);
        }
        cursor.close();
        return files;
    }

    /**
     * Groups the stored rows by equal hash (ignoring case), each group the queried records of its
     * rows; keys run from 0, and every group holds at least two files.
     */
    public final HashMap<Integer, List<CacheRecord>> findDuplicates() {
        // Queried before the purge; these records are used only to map rows back to files.
        List<CacheRecord> files = queryFiles();
        // Rows whose file is gone are deleted from both tables before grouping, so stale paths
        // never form groups.
        for (FileEntry row : storedFiles()) {
            if (!new File(row.filePath).exists()) deleteStored(row);
        }
        for (FileEntry row : tempStoredFiles()) {
            if (!new File(row.filePath).exists()) deleteTempStored(row);
        }
        List<FileEntry> rows = storedFiles();
        List<FileEntry> tempRows = tempStoredFiles();
        // Only the larger table is grouped, and when both are the same size the main table wins.
        if (rows.size() < tempRows.size()) rows = tempRows;

        // Every row with the same hash rebuilds the same list of the same records in the same
        // order, so the set keeps one copy. Example: hashes x, y, X, x with records r0 to r3 give
        // [r0,r2,r3] at i=0 and a single [r1] at i=1, which is dropped. The same [r0,r2,r3] comes
        // again at i=2 and i=3, so the result is {0: [r0,r2,r3]}.
        LinkedHashSet<List<CacheRecord>> set = new LinkedHashSet<List<CacheRecord>>();
        for (int i = 0; i < rows.size(); i++) {
            String key = rows.get(i).md5Hash;
            List<CacheRecord> group = new ArrayList<CacheRecord>();
            for (int j = 0; j < rows.size(); j++) {
                // A null hash never matches, not even another null, and rows whose path is absent
                // from the query add nothing.
                if (key != null && key.equalsIgnoreCase(rows.get(j).md5Hash)) {
                    CacheRecord record = recordFor(files, rows.get(j));
                    if (record != null) group.add(record);
                }
            }
            if (group.size() > 1) set.add(group);
        }
        HashMap<Integer, List<CacheRecord>> groups = new HashMap<Integer, List<CacheRecord>>();
        for (List<CacheRecord> group : set) {
            // The key is the current size, giving 0, 1, 2 and so on in the set's insertion order.
            groups.put(groups.size(), group);
        }
        return groups;
    }

    /**
     * Deletes the first row in each table whose name and path match, ignoring case.
     */
    private void removeFromDatabase(String fileName, String filePath) {
        for (FileEntry row : storedFiles()) {
            if (fileName.equalsIgnoreCase(row.fileName) && filePath.equalsIgnoreCase(row.filePath)) {
                deleteStored(row);
                break;
            }
        }
        for (FileEntry row : tempStoredFiles()) {
            if (fileName.equalsIgnoreCase(row.fileName) && filePath.equalsIgnoreCase(row.filePath)) {
                deleteTempStored(row);
                break;
            }
        }
    }

    /**
     * Deletes every checked file from storage, from both tables and from its group in the list.
     */
    public final void deleteSelected() {
        HashMap<Integer, List<CacheRecord>> groups = groups();
        boolean allDeleted = true;
        // Loops over keys 0 to size-1, which relies on findDuplicates numbering keys without gaps.
        for (int i = 0; i < groups.size(); i++) {
            List<CacheRecord> group = groups.get(i);
            for (int j = 0; j < group.size(); j++) {
                File file = new File(group.get(j).path);
                // Only a checked file that exists and whose delete succeeds is removed from the
                // list; the media scan lets MediaStore drop its entry.
                if (group.get(j).checked && file.exists() && file.delete()) {
                    MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, null);
                    removeFromDatabase(group.get(j).name, group.get(j).path);
                    // j-- keeps the index on the element that slides into the removed slot, so
                    // that element is not skipped.
                    group.remove(j--);
                } else if (group.get(j).checked && file.exists()) {
                    allDeleted = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The toast shows only when no checked file failed, and the host finishes either way.
        if (allDeleted) showToast("Deleted Successfully");
        getActivity().finish();
    }
}
