/*
 * Finds duplicate videos and shows them as groups in a list. Creating the fragment starts a
 * ScanTask right away. In the background, findDuplicates reads each MediaStore video, removes
 * hash-database rows for missing files and groups records whose stored hashes match. On the main
 * thread, the result goes to a VideoGroupAdapter, or the empty-state layout is shown. The host
 * activity, reached through scanListener, gets selection changes and is closed when the scan is
 * cancelled. deleteSelected later works on the adapter's groups, deleting checked files from
 * storage and from both databases.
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
import android.util.Log;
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
import com.q4u.duplicatefilecleanercombined.activity.ScanVideoActivity;
import com.q4u.duplicatefilecleanercombined.adapter.VideoGroupAdapter;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.database.TempVideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.VideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoRecyclerViewFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    AppPreferences prefs;
    SelectionListener scanListener;
    private static VideoRecyclerViewFragment instance = null;
    RelativeLayout noDataLayout;
    public VideoGroupAdapter adapter;
    /**
     * Holds the groups as last returned by the adapter's refreshGroups. deleteSelected reads them
     * and removes deleted records from them.
     */
    public HashMap<Integer, List<CacheRecord>> duplicateGroups;
    /**
     * Started in onCreate and cancelled in onDetach.
     */
    private ScanTask scanTask;

    public VideoRecyclerViewFragment() {
    }

    /**
     * Returns the stored instance when one is set, and otherwise a new fragment that is not
     * stored.
     */
    public static VideoRecyclerViewFragment getInstance() {
        if (instance == null) {
            return new VideoRecyclerViewFragment();
        } else {
            return instance;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only these two hosts set the listener. Under any other host it stays null.
        if (getActivity() instanceof ScanVideoActivity) {
            scanListener = (ScanVideoActivity) getActivity();
        } else if (getActivity() instanceof ScanAllActivity) {
            scanListener = (ScanAllActivity) getActivity();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the detached activity is not held after the fragment leaves it; the scan is
        // cancelled with it, so it neither reads the context nor reports to the listener later.
        scanTask.cancel(false);
        scanListener = null;
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        // The empty-state view. Tapping it offers a full video rescan.
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_dupli_data);

        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan the all video? It will take some time to complete this process..")
                        .setTitle("Rescan").create();
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // First closes the host screen. Then it resets the stored video check time
                        // to 0, clears the video rescan record and stores the video rescan type,
                        // before opening ScanPromptActivity with the video MIME type as the file
                        // type.
                        getActivity().finish();
                        prefs = new AppPreferences(getContext());
                        prefs.setDbCheckTimeVideo(0);
                        prefs.clearRescanVid();
                        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_video));
                        Intent intentVideo = new Intent(getContext(), ScanPromptActivity.class);
                        intentVideo.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_VID));
                        startActivity(intentVideo);
                    }

                }).setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan starts when the fragment is created, before its view exists. onPostExecute
        // relies on mRecyclerView and noDataLayout, which onViewCreated sets.
        scanTask = new ScanTask();
        scanTask.execute();
    }

    final class ScanTask extends AsyncTask {

        private ScanTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            System.out.println("AsynTaskForVideo.doInBackground");
            // Cancellation is checked only once, before the scan. A cancel that arrives during
            // findDuplicates still ends in onCancelled, and the finished map is dropped.
            if (isCancelled()) return null;
            HashMap<Integer, List<CacheRecord>> keyValue = findDuplicates();
            System.out.println("keyvalue size=" + keyValue.size());
            return keyValue;
        }

        @Override
        protected final void onCancelled(Object keyValue) {
            super.onCancelled((HashMap<Integer, List<CacheRecord>>) keyValue);

            System.out.println("onCancelled video");
            hideProgress();
            // Cancelling closes the host screen through the listener, unless the fragment has left
            // it already (onDetach cancels).
            if (scanListener != null) scanListener.onBackPressed();
        }

        @Override
        protected final void onPostExecute(Object keyValue) {
            HashMap<Integer, List<CacheRecord>> keyValueMap = (HashMap<Integer, List<CacheRecord>>) keyValue;
            super.onPostExecute(keyValueMap);

            // A non-empty map replaces the list's adapter. A null or empty map only shows the
            // empty-state layout and leaves any earlier adapter in place.
            if (keyValueMap != null && keyValueMap.size() > 0) {
                if (noDataLayout.getVisibility() == View.VISIBLE)
                    noDataLayout.setVisibility(View.GONE);

                // Clears the host's selection before the new groups appear. This needs an attached
                // listener.
                scanListener.onSelectionCleared();
                adapter = new VideoGroupAdapter(VideoRecyclerViewFragment.this, keyValueMap, getActivity());
                mRecyclerView.setAdapter(adapter);
                // Records that the first full video scan has produced groups.
                new AppPreferences(getContext()).setFirstFullScanVid(false);
            } else if (noDataLayout.getVisibility() != View.VISIBLE) {
                noDataLayout.setVisibility(View.VISIBLE);
            }

            // The progress indicator is hidden 100 ms later on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 100);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // Shows progress only while attached, and casts on the assumption that the host is a
            // BaseActivity.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showProgress();
            }
        }
    }

    /**
     * Reads path, display name and size for each external video in MediaStore into unchecked
     * records. The label is the formatted size, so 3145728 bytes gives "3.0MB". The time is the
     * file's last-modified time, set only when the file exists.
     */
    private ArrayList<CacheRecord> queryAllVideos() {
        ArrayList<CacheRecord> files = new ArrayList<CacheRecord>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // When the query returns no rows, moveToFirst is false and the reads below throw. The
            // catch then closes the cursor and returns the empty list.
            cursor.moveToFirst();
            do {
                CacheRecord record = new CacheRecord();
                record.name = (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                record.path = (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                long fileSize = (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                record.label = FileUtils.formatSize(fileSize);
                File file = new File(record.path);
                if (file.exists())
                    record.time = file.lastModified();
                record.checked = false;
                files.add(record);
            } while (cursor.moveToNext());

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.getAllMedia exception occurs=" + e);
            // The query can return null, which the catch also covers. A failure partway through
            // the loop keeps the records read so far.
            if (cursor != null) cursor.close();
        }

        return files;
    }

    /**
     * Returns groups of two or more records whose database hashes match, keyed from 0. For
     * example, rows A, B and C with hashes h, H and g work out as follows. A's pass collects [A,
     * B], since case is ignored. B's pass collects [A, B] again. C's pass collects only [C], which
     * is dropped. That gives keyValue {0:[A,B], 1:[A,B]}, which is reduced to {0:[A,B]}.
     */
    public final HashMap<Integer, List<CacheRecord>> findDuplicates() {
        HashMap<Integer, List<CacheRecord>> keyValue = new HashMap<Integer, List<CacheRecord>>();
        List<CacheRecord> cacheVideoFiles = queryAllVideos();
        System.out.println("VideoRecyclerViewFragment.setAllHashValFromDB 000 " + cacheVideoFiles.size());

        List<CacheRecord> temp = new ArrayList<CacheRecord>();
        List<FileEntry> dbFiles = videoDatabase.getAllFiles();
        List<FileEntry> tempDbFiles = tempVideoDatabase.getAllFiles();

        System.out.println("VideoRecyclerViewFragment.setAllHashValFromDB 00A " + dbFiles.size());
        try {
            // Drop database entries whose files no longer exist.
            for (int i = 0; i < dbFiles.size(); i++) {
                String path1 = dbFiles.get(i).filePath;
                File f1 = new File(path1);
                if (!f1.exists()) {
                    VideoDatabaseHelper.deleteFile(dbFiles.get(i));
                }
            }
            for (int i = 0; i < tempDbFiles.size(); i++) {
                String path1 = tempDbFiles.get(i).filePath;
                File f1 = new File(path1);
                if (!f1.exists()) {
                    TempVideoDatabaseHelper.deleteFile(tempDbFiles.get(i));
                }
            }

            dbFiles = videoDatabase.getAllFiles();
            tempDbFiles = tempVideoDatabase.getAllFiles();

            // Groups are built from whichever list is longer after removal. On a tie, the main
            // database is used.
            if (dbFiles.size() >= 0) {
                if (dbFiles.size() < tempDbFiles.size())
                    dbFiles = tempDbFiles;
            }

            // Group files that share the same hash.
            int k = 0;
            for (int i = 0; i < dbFiles.size(); i++) {
                String key = dbFiles.get(i).md5Hash;

                for (int j = 0; j < dbFiles.size(); j++) {
                    String val = dbFiles.get(j).md5Hash;

                    // A row with a null hash never starts a group, and it never joins one either,
                    // since equalsIgnoreCase(null) is false.
                    if (key != null) {
                        if (key.equalsIgnoreCase(val)) {
                            // Database row j stands for the queried file with the same path.
                            CacheRecord record = recordFor(cacheVideoFiles, dbFiles.get(j));
                            // A row with no matching queried record adds nothing. So a hash shared
                            // by two rows can still give a list of fewer than two and be dropped.
                            if (record != null) temp.add(record);
                        }
                    }
                }
                if (temp.size() > 1) {
                    keyValue.put(k, temp);
                    k++;
                }

                // A new list for each row, so the lists already stored in keyValue are never
                // changed later.
                temp = new ArrayList<CacheRecord>();
            }
        } catch (Exception e) {
            // A failure during grouping keeps the groups found up to that point.
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.setAllHashValFromDB exception occurs=" + e);
        }

        // Each group was found once per member; keep one copy and renumber.
        HashMap<Integer, List<CacheRecord>> duplicateGroups = new HashMap<Integer, List<CacheRecord>>();
        // The HashSet compares lists element by element and in order. Every pass over j runs in
        // the same row order, so the copies of a group collapse when their records compare equal.
        // The set's iteration order decides the new numbering.
        Set<List<CacheRecord>> set = new HashSet<List<CacheRecord>>();
        for (Map.Entry<Integer, List<CacheRecord>> entry : keyValue.entrySet()) {
            set.add(entry.getValue());
        }
        Iterator<List<CacheRecord>> it = set.iterator();
        Integer groupId = 0;
        while (it.hasNext()) {
            duplicateGroups.put(groupId++, it.next());
            System.out.println();
        }
        return duplicateGroups;
    }

    /**
     * Deletes the first row whose name and path both match, ignoring case, from the main database
     * and then from the temp database. Each step catches its own failure, so the temp database is
     * still updated when the first step throws.
     */
    private void removeFromDatabase(String fileName, String filePath) {
        try {
            List<FileEntry> databaseFiles = videoDatabase.getAllFiles();
            FileEntry fileEntry = new FileEntry();
            for (int i = 0; i < databaseFiles.size(); i++) {

                if (fileName.equalsIgnoreCase(databaseFiles.get(i).fileName) && filePath.equalsIgnoreCase(databaseFiles.get(i).filePath)) {
                    System.out.println("VideoRecyclerViewFragment.deleteValFromDB filename is " + fileName);
                    fileEntry = databaseFiles.get(i);
                    VideoDatabaseHelper.deleteFile(fileEntry);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("VideoRecyclerViewFragment.deleteValFromDB test exception=" + e);
        }

        try {
            List<FileEntry> databaseFiles = tempVideoDatabase.getAllFiles();
            FileEntry fileEntry = new FileEntry();
            for (int i = 0; i < databaseFiles.size(); i++) {

                if (fileName.equalsIgnoreCase(databaseFiles.get(i).fileName) && filePath.equalsIgnoreCase(databaseFiles.get(i).filePath)) {
                    System.out.println("VideoRecyclerViewFragment.deleteValFromDBTemp filename is " + fileName);
                    fileEntry = databaseFiles.get(i);
                    TempVideoDatabaseHelper.deleteFile(fileEntry);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("VideoRecyclerViewFragment.deleteValFromDB test exception=" + e);
        }
    }

    public final void deleteSelected() {
        // Requires an adapter from a finished scan. The loops assume keys 0 to size-1, as
        // findDuplicates produces.
        duplicateGroups = adapter.refreshGroups();
        for (int i = 0; i < duplicateGroups.size(); i++) {
            for (int j = 0; j < duplicateGroups.get(i).size(); j++) {
                File file = new File(duplicateGroups.get(i).get(j).path);
                System.out.println("VideoRecyclerViewFragment.getSelectedItem test 00" + duplicateGroups.get(i).get(j).checked + " & file exists=" + file.exists());
                // Only files that still exist and are checked get deleted.
                if (file.exists()) {
                    if (duplicateGroups.get(i).get(j).checked == true) {
                        System.out.println("VideoRecyclerViewFragment.getSelectedItem test 000");

                        try {

                            boolean deleted = file.delete();

                            // The media scanner is asked to rescan the path whether or not the
                            // delete worked.
                            MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsoluteFile().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                            if (deleted) {
                                removeFromDatabase(duplicateGroups.get(i).get(j).name, duplicateGroups.get(i).get(j).path);
                                // j-- keeps the index on the element that moved into slot j. For
                                // example, in [A, B] with both checked, A is removed at j=0, j
                                // comes back to 0, and B is examined next.
                                duplicateGroups.get(i).remove(j--);
                                adapter.notifyDataSetChanged();
                                // Finishing the host and showing the toast happen after every
                                // deleted file, not once per call.
                                getActivity().finish();
                                showToast("Deleted Successfully");
                            }

                        } catch (Exception e) {
                            System.out.println("VideoRecyclerViewFragment.getSelectedItem exception=" + e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the selection to the host as page 1 (this type's tab on ScanAllActivity). The listener
     * must be attached.
     */
    public final void updateSelectionInfo(int count, String size) {

        scanListener.onSelectionChanged(1, count, size);
    }
}
