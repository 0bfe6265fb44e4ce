/*
 * Finds duplicate videos, audio, images and documents by grouping database rows with equal hashes,
 * lists the groups, and deletes the files the user checks. A DuplicateScanTask started in onCreate
 * runs collectDuplicates off the main thread. That method maps each hash row to a record read from
 * MediaStore or found by walking external storage, and the merged map is handed to a
 * GalleryAdapter. DeleteTask later reads the adapter's groups, deletes each checked file that
 * still exists, drops its rows from the main and temp tables of the type its name shows, then
 * finishes the activity. Both tasks share the progressDialog field, shown in onPreExecute and
 * closed by dismissProgress.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import com.q4u.duplicatefilecleanercombined.activity.ScanAllActivity;
import com.q4u.duplicatefilecleanercombined.activity.ScanPromptForAllActivity;
import com.q4u.duplicatefilecleanercombined.adapter.GalleryAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;
import com.q4u.duplicatefilecleanercombined.database.AudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.DocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.database.ImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempAudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempDocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempVideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.VideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the combined scan result for a ScanAllActivity host, which it reaches through the
 * SelectionListener callbacks onSelectionChanged and onSelectionCleared.
 */
public class AllRecyclerViewFragment extends BaseFragment{


    /**
     * Empty-state view, looked up in onViewCreated; the scan shows it when no group is found, and
     * tapping it offers a rescan.
     */
    RelativeLayout noDataLayout;
    AppPreferences preferences;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    /**
     * Shared by DuplicateScanTask and DeleteTask. Each onPreExecute shows a wait dialog only when
     * this is already non-null, and dismissProgress resets it to null after closing it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Accumulator filled by findDocFiles; scanDocumentFiles replaces it with an empty list before
     * every walk, so files from an earlier scan are not counted twice.
     */
    public ArrayList<File> docFiles;
    public GalleryAdapter adapter;
    /**
     * DeleteTask sets this to the same map object as adapter.groups, so records it removes are
     * removed from the lists that map holds.
     */
    public HashMap<Integer,List<CacheRecord>> duplicateGroups;
    private static AllRecyclerViewFragment instance = null;
    SelectionListener host;
    /**
     * Kept so onDetach can cancel the scan that onCreate starts.
     */
    private DuplicateScanTask scanTask;

    /**
     * Returns the stored instance when one is set, otherwise a new fragment on each call.
     */
    public static AllRecyclerViewFragment getInstance() {
        if (instance == null)
            return new AllRecyclerViewFragment();
        else
            return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The scan starts as soon as the fragment is created, before onCreateView; its
        // onPostExecute later uses noDataLayout and mRecyclerView, which are only set in
        // onViewCreated.
        scanTask = new DuplicateScanTask();
        scanTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_all_recycler_view,container,false);

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = new AppPreferences(context);
        // The host activity must be a ScanAllActivity, otherwise the cast throws on attach. host
        // is cleared in onDetach, which also cancels the scan, so no scan callback needs it later.
        host = (ScanAllActivity) getActivity();
    }

    @Override
    public void onDetach() {
        // cancel(false) does not interrupt collectDuplicates if it is already running, but
        // AsyncTask then calls onCancelled instead of onPostExecute, so the result is dropped and
        // the views are not touched.
        scanTask.cancel(false);
        host = null;
        super.onDetach();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the next line, since mRecyclerView is only filled in from its
        // @BindView annotation here.
        ButterKnife.bind(this,view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_dupli_data);

        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Time of the last full scan in milliseconds, formatted below with the default
                // time zone and locale for the rescan prompt.
                final long time  =preferences.getLastFullScanTime();

                SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);
                String timeData = date_format.format(c.getTime());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                builder.setMessage("Your files are last scanned at " + timeData + ". It will take some time to rescan. Do you want to continue?").setTitle("Rescan").create();
                // Continue runs startRescan; Cancel has a null listener, so it only closes the
                // dialog.
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        startRescan();
                    }
                }).setNegativeButton("Cancel", null);

                builder.show();

            }
        });

        mRecyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());

    }

    /**
     * Records how many rows each table holds, clears the stored per-type scan state and opens the
     * prompt activity for a scan over all types.
     */
    private void startRescan() {
        preferences.setRescanFileType(getResources().getString(R.string.rescan_for_all));
        int docCount = docDatabase.getAllFiles().size();
        int tempDocCount = tempDocDatabase.getAllFiles().size();
        int imageCount = imageDatabase.getAllFiles().size();
        int tempImageCount = tempImageDatabase.getAllFiles().size();
        // The order is fixed here as audio, temp audio, video, temp video, image, temp image, doc,
        // temp doc. Example: 3, 0, 5, 5, 10, 10, 2, 0 rows give {3,0,5,5,10,10,2,0}, so reordering
        // changes which count sits at each index of the DB_LENGTH extra.
        int[] dbLengths = {audioDatabase.getAllFiles().size(), tempAudioDatabase.getAllFiles().size(),
                videoDatabase.getAllFiles().size(), tempVideoDatabase.getAllFiles().size(), imageCount,
                tempImageCount, docCount, tempDocCount};
        // Each of the four types has its check time set to 0 and its rescan state cleared: audio,
        // video, image, then doc.
        preferences.setDbCheckTimeAudio(0);
        preferences.clearRescanAud();
        preferences.setDbCheckTimeVideo(0);
        preferences.clearRescanVid();
        preferences.setDbCheckTimeImage(0);
        preferences.clearRescan();
        preferences.setDbCheckTimeDoc(0);
        preferences.clearRescanDoc();
        // The extras mark this as an all-types scan: FILE_TYPE carries the all MIME string,
        // DB_LENGTH the counts and IS_ALL_SCAN true.
        Intent intent = new Intent(getActivity(), ScanPromptForAllActivity.class);
        intent.putExtra(getResources().getString(R.string.FILE_TYPE),
                getResources().getString(R.string.MIME_TYPE_ALL));
        intent.putExtra(getResources().getString(R.string.DB_LENGTH), dbLengths);
        intent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), true);
        startActivity(intent);
    }

    /**
     * Removes at most one row from the doc table and one from the temp doc table, in each case the
     * first whose name and path both equal the arguments, ignoring case. Both lookups share one
     * try, so an exception in the main table skips the temp table.
     */
    private void deleteDocRecord(String filename, String filePath) {

        try
        {
            List<FileEntry> m = this.docDatabase.getAllFiles();
            for(int i=0;i<m.size();i++)
            {
                if(filename.equalsIgnoreCase(m.get(i).fileName) && filePath.equalsIgnoreCase(m.get(i).filePath))
                {
                    System.out.println("ImageRecyclerViewFragment.deleteValFromDB filename is "+ filename);

                    DocDatabaseHelper.deleteFile(m.get(i));
                    break;
                }
            }

            List<FileEntry> tmp = tempDocDatabase.getAllFiles();
            for (int i = 0; i < tmp.size(); i++) {
                if (filename.equalsIgnoreCase(tmp.get(i).fileName) && filePath.equalsIgnoreCase(tmp.get(i).filePath)) {
                    System.out.println("DocRecyclerViewFragment.deleteValFromTempDB filename is " + filename);
                    TempDocDatabaseHelper.deleteFile(tmp.get(i));
                    break;
                }
            }

        }
        catch (Exception e)
        {
            System.out.println("DocRecyclerViewFragment.deleteValFromDB test exception="+ e);
        }

    }

    /**
     * Same matching as deleteDocRecord, applied to the image and temp image tables; one try also
     * covers both tables here.
     */
    private void deleteImageRecord(String filename, String filePath) {

        try
        {
            List<FileEntry> m = this.imageDatabase.getAllFiles();
            for(int i=0;i<m.size();i++)
            {
                if(filename.equalsIgnoreCase(m.get(i).fileName) && filePath.equalsIgnoreCase(m.get(i).filePath))
                {
                    System.out.println("ImageRecyclerViewFragment.deleteValFromDB filename is "+ filename);

                    ImageDatabaseHelper.deleteFile(m.get(i));
                    break;
                }
            }

            List<FileEntry> tmp = tempImageDatabase.getAllFiles();
            for (int i = 0; i < tmp.size(); i++) {
                if (filename.equalsIgnoreCase(tmp.get(i).fileName) && filePath.equalsIgnoreCase(tmp.get(i).filePath)) {
                    System.out.println("ImageRecyclerViewFragment.deleteValFromTempDB filename is " + filename);
                    TempImageDatabaseHelper.deleteFile(tmp.get(i));
                    break;
                }
            }

        }
        catch (Exception e)
        {
            System.out.println("ImageRecyclerViewFragment.deleteValFromDB test exception="+ e);
        }
    }

    /**
     * Same matching as deleteDocRecord, applied to the audio and temp audio tables under one
     * shared try.
     */
    private void deleteAudioRecord(String filename, String filePath) {

        try
        {
            List<FileEntry> m = this.audioDatabase.getAllFiles();
            for(int i=0;i<m.size();i++)
            {
                if(filename.equalsIgnoreCase(m.get(i).fileName) && filePath.equalsIgnoreCase(m.get(i).filePath))
                {
                    System.out.println("ImageRecyclerViewFragment.deleteValFromDB filename is "+ filename);

                    AudioDatabaseHelper.deleteFile(m.get(i));
                    break;
                }
            }

            List<FileEntry> tmp = tempAudioDatabase.getAllFiles();
            for (int i = 0; i < tmp.size(); i++) {
                if (filename.equalsIgnoreCase(tmp.get(i).fileName) && filePath.equalsIgnoreCase(tmp.get(i).filePath)) {
                    System.out.println("ImageRecyclerViewFragment.deleteValFromTempDB filename is " + filename);
                    TempAudioDatabaseHelper.deleteFile(tmp.get(i));
                    break;
                }
            }

        }
        catch (Exception e)
        {
            System.out.println("ImageRecyclerViewFragment.deleteValFromDB test exception="+ e);
        }
    }

    /**
     * Same matching as the other delete methods, but the main and temp video tables each have
     * their own try, so a failure on the main table still lets the temp table be cleaned.
     */
    private void deleteVideoRecord(String filename, String filePath) {


        try {
            List<FileEntry> m = videoDatabase.getAllFiles();
            FileEntry file = new FileEntry();
            for (int i = 0; i < m.size(); i++) {

                if (filename.equalsIgnoreCase(m.get(i).fileName) && filePath.equalsIgnoreCase(m.get(i).filePath)) {
                    System.out.println("VideoRecyclerViewFragment.deleteValFromDB filename is " + filename);
                    VideoDatabaseHelper.deleteFile(m.get(i));
                    break;
                }
            }
        }catch (Exception e){
            System.out.println("VideoRecyclerViewFragment.deleteValFromDB test exception="+ e);

        }

        try
        {
            List<FileEntry> tmp = tempVideoDatabase.getAllFiles();
            FileEntry file = new FileEntry();
            for(int i=0;i<tmp.size();i++)
            {

                if(filename.equalsIgnoreCase(tmp.get(i).fileName) && filePath.equalsIgnoreCase(tmp.get(i).filePath))
                {
                    System.out.println("VideoRecyclerViewFragment.deleteValFromDBTemp filename is "+ filename);
                    TempVideoDatabaseHelper.deleteFile(tmp.get(i));
                    break;
                }
            }
        }catch (Exception e) {
            System.out.println("VideoRecyclerViewFragment.deleteValFromDB test exception="+ e);

        }
    }


    /**
     * Closes only a dialog that is showing. A non-null dialog that is not showing keeps its
     * reference, which makes the next onPreExecute take its show branch.
     */
    public final void dismissProgress()
    {
        if ((progressDialog != null) && (progressDialog.isShowing()))
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Static and holding the fragment through a WeakReference, so the running task itself keeps no
     * strong reference to the fragment.
     */
    public static final class DeleteTask extends AsyncTask<Void, Void, Boolean>
    {
        WeakReference<AllRecyclerViewFragment> fragmentRef;

        public DeleteTask(AllRecyclerViewFragment fragment)
        {
            // Must be built while the fragment is attached, since getContext feeds the dialog.
            // Setting progressDialog non-null here is what makes onPreExecute show the wait
            // dialog.
            fragmentRef = new WeakReference(fragment);
            fragmentRef.get().progressDialog = new ProgressDialog(fragmentRef.get().getContext());
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            AllRecyclerViewFragment fragment = fragmentRef.get();
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog == null) {


            }
            else {
                System.out.println("ImageRecyclerViewFragment.loadingProgressIndicator1");
                // Replaces the unshown dialog from the constructor with one already on screen;
                // back presses and outside taps cannot cancel it, so only dismissProgress closes
                // it.
                fragment.progressDialog = ProgressDialog.show(fragment.getContext(), null, "Please Wait...");
                progressDialog = fragment.progressDialog;
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

            }
        }

        @Override
        protected final Boolean doInBackground(Void... args)
        {
            AllRecyclerViewFragment fragment = fragmentRef.get();
            // Takes the adapter's map itself, not a copy, so records removed below disappear from
            // the adapter's data as well.
            fragment.duplicateGroups = fragment.adapter.groups;
            boolean allDeleted = true;

            // Groups are read by get(i) for i from 0 to size-1, which relies on the keys being
            // consecutive integers from 0, as collectDuplicates builds them.
            for(int i=0;i<fragment.duplicateGroups.size();i++)
            {
                for(int j=0;j<fragment.duplicateGroups.get(i).size();j++) {

                    File file =  new File(fragment.duplicateGroups.get(i).get(j).path).getAbsoluteFile();
                    // Files already gone from disk are skipped whether checked or not, and do not
                    // make allDeleted false.
                    if(file.exists())
                    {
                        if (fragment.duplicateGroups.get(i).get(j).checked) {

                            try {
                                // One failed delete or exception turns allDeleted false for the
                                // whole run, which suppresses the success toast even though other
                                // files were removed.
                                boolean deleted = file.delete();
                                allDeleted &= deleted;

                                // The media store is asked to rescan the path of every checked
                                // file this loop tried, deleted or not; the listener ignores the
                                // completion.
                                MediaScannerConnection.scanFile(fragment.getContext(), new String[] {file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                                if (deleted) {

                                    // The type comes from substring tests on the name, checked in
                                    // the order audio, video, image, document, and the first match
                                    // wins. ".docx" and ".xlsx" fall under the ".doc" and ".xls"
                                    // tests. The tests ignore case, as findDocFiles does.
                                    // Names matching none of them keep their rows.
                                    boolean isAudioFile = fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".mp3") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".3gpp") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".wav") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".m4a") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".amr") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".aac") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".ogg");

                                    if (isAudioFile) {
                                        fragment.deleteAudioRecord(fragment.duplicateGroups.get(i).get(j).name,fragment.duplicateGroups.get(i).get(j).path);;
                                    } else {
                                        boolean isVideoFile = fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".mp4") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".mkv");

                                        if (isVideoFile) {
                                            fragment.deleteVideoRecord(fragment.duplicateGroups.get(i).get(j).name,fragment.duplicateGroups.get(i).get(j).path);
                                        } else {
                                            boolean isImageFile = fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".jpg") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".png") ||
                                                    fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".bmp");

                                            if (isImageFile) {
                                               fragment.deleteImageRecord(fragment.duplicateGroups.get(i).get(j).name,fragment.duplicateGroups.get(i).get(j).path);
                                            } else {
                                                boolean isDocFile = fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".pdf") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".txt") ||
                                                        fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".doc") || fragment.duplicateGroups.get(i).get(j).name.toLowerCase().contains(".xls");

                                                if (isDocFile) {
                                                    fragment.deleteDocRecord(fragment.duplicateGroups.get(i).get(j).name, fragment.duplicateGroups.get(i).get(j).path);
                                                }
                                            }
                                        }
                                    }

                                    // remove(j--) drops the record and steps j back, so the
                                    // element that shifts into slot j is checked next. Example: in
                                    // [A,B,C] with A deleted at j=0, j becomes -1, then 0 again
                                    // for B. A group left with one record or none stays in the
                                    // map.
                                    fragment.duplicateGroups.get(i).remove(j--);
                                }
                            }catch (Exception e){
                                allDeleted = false;
                                System.out.println("VideoRecyclerViewFragment.getSelectedItem exception="+ e);
                            }
                        }

                    }
                }
            }
            // True only when every attempted delete succeeded and none threw.
            return Boolean.valueOf(allDeleted);
        }

        @Override
        protected final void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // The list is redrawn and the screen left here, on the main thread, once every
            // checked file has been handled.
            fragmentRef.get().adapter.notifyDataSetChanged();
            // finish is guarded because getActivity returns null once the fragment is detached;
            // the toast shows only when result is true.
            if (fragmentRef.get().getActivity() != null) fragmentRef.get().getActivity().finish();
            if (result) fragmentRef.get().showToast("Deleted Successfully");


            // This Handler binds to the main looper, since onPostExecute runs on the main thread,
            // and closes the dialog 500 ms later.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentRef.get().dismissProgress();
                }
            }, 500L);

        }


        @Override
        protected final void onProgressUpdate(Void... args)
        {

            super.onProgressUpdate(args);
        }
    }

    /**
     * Passes the selected count and its formatted size to the host, always with 0 as the first
     * argument. Only valid while attached, since onDetach sets host to null.
     */
    public final void updateSelectionInfo(int count, String size)
    {

        host.onSelectionChanged(0, count, size);
    }


    // Groups files sharing the same hash for videos, audio, images and documents into one map.
    public final HashMap<Integer, List<CacheRecord>> collectDuplicates()
    {


        // Video duplicates
        HashMap groupTemp = new HashMap();

        // Video records come from MediaStore; the grouping below runs over table rows and turns
        // each matching row into one of these records.
        List<CacheRecord> cacheVideos = queryVideoFiles();
        System.out.println("VideoRecyclerViewFragment.setAllHashValFromDB 000 "+ cacheVideos.size());

        List duplicateGroups0 = new ArrayList();

            // Before grouping, rows whose files no longer exist are deleted from both video
            // tables, and both are read again afterwards, so stale rows cannot form groups.
            List<FileEntry> m= videoDatabase.getAllFiles();
        List<FileEntry> tmp = tempVideoDatabase.getAllFiles();
        System.out.println("VideoRecyclerViewFragment.setAllHashValFromDB 00A "+  m.size());
        try {

            for (int i = 0; i < m.size(); i++) {
                String filePath = m.get(i).filePath;
                File video = new File(filePath);
                if (!video.exists()) {

                    VideoDatabaseHelper.deleteFile(m.get(i));
                }
            }

            for (int i = 0; i < tmp.size(); i++) {
                String filePath = tmp.get(i).filePath;
                File video = new File(filePath);
                if (!video.exists()) {

                    TempVideoDatabaseHelper.deleteFile(tmp.get(i));
                }
            }

            List<FileEntry> m1 = videoDatabase.getAllFiles();
            List<FileEntry> tmp1 = tempVideoDatabase.getAllFiles();
            // The temp table is used when it holds more rows than the main one. Example: 4 main
            // rows and 6 temp rows select temp; equal counts keep main.
            if (m1.size()>= 0 && m1.size() < tmp1.size()) {
                m1 = tmp1;
            }
            int keyvalue = 0;
            // For each row i, every row j with the same hash, ignoring case and including i
            // itself, adds its record. Example: rows A, B, C share hash h and D has g; i=A, B and
            // C each build [A,B,C], while i=D builds [D]. Rows with a null hash start no group.
            for (int i = 0; i < m1.size(); i++) {
                String hash = m1.get(i).md5Hash;
                for (int j = 0; j < m1.size(); j++) {
                    String otherHash = m1.get(j).md5Hash;
                    if (hash != null && hash.equalsIgnoreCase(otherHash)) {
                        // Row j stands for the queried file with the same path.
                        CacheRecord record = recordFor(cacheVideos, m1.get(j));
                        if (record != null) duplicateGroups0.add(record);
                    }
                }
                // Only lists of two or more records are kept, so a unique hash is dropped. A hash
                // shared by k rows is stored k times, once for each member as i.
                if (duplicateGroups0.size() > 1) {
                    groupTemp.put(Integer.valueOf(keyvalue), duplicateGroups0);
                    keyvalue++;
                }
                // A fresh list for each i keeps the stored groups from sharing one list object.
                duplicateGroups0 = new ArrayList();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.setAllHashValFromDB exception occurs=" + e);
        }


        HashMap allVideoTtemp = new HashMap();
        // The k copies of one group hold the same records in the same j order, so they are equal
        // Lists with equal hash codes and the set keeps one. Example: keys 0, 1 and 2 all holding
        // [A,B,C] collapse to a single entry.
        HashSet groupTemp_1 = new HashSet();
        Iterator<Map.Entry> iterator0 = groupTemp.entrySet().iterator();

        while (iterator0.hasNext())
        {
            Map.Entry entry0 = iterator0.next();
            groupTemp_1.add(entry0.getValue());
        }
        // Surviving groups are renumbered from 0 in the set's iteration order, which is unsorted,
        // so group numbers can differ between runs.
        Integer keyvalue  = 0;
        Iterator iterator1 = groupTemp_1.iterator();
        while (iterator1.hasNext()) {

            List temp2 = (List) iterator1.next();
            allVideoTtemp.put(keyvalue, temp2);
            keyvalue++;
            System.out.println();
        }

        // Audio duplicates
        HashMap allAudioTtemp = new HashMap();
        List<CacheRecord> cacheRecords = queryAudioFiles();
        List duplicateGroups01 = new ArrayList();

        // Unlike video, the main audio table is compared with the MediaStore count, not with the
        // temp table, and no pruning of missing files happens. Example: 40 MediaStore files
        // against 35 main rows selects the temp table.
        List<FileEntry> provider = AudioDatabaseHelper.getInstance(getContext()).getAllFiles();
        if (provider.size() >= 0 && provider.size() < cacheRecords.size()) {
            provider = TempAudioDatabaseHelper.getInstance(getContext()).getAllFiles();
        }

        int keyvalueForAudio = 0;

        try {

            // Same all-pairs hash grouping as for video, with the same rule that only groups of
            // two or more records are kept.
            for (int i = 0; i < provider.size(); i++) {
                String hash = provider.get(i).md5Hash;
                for (int j = 0; j < provider.size(); j++) {
                    String otherHash = provider.get(j).md5Hash;
                    if (hash != null && hash.equalsIgnoreCase(otherHash)) {
                        CacheRecord record = recordFor(cacheRecords, provider.get(j));
                        if (record != null) duplicateGroups01.add(record);
                    }

                }
                if (duplicateGroups01.size() > 1) {
                    allAudioTtemp.put(Integer.valueOf(keyvalueForAudio), duplicateGroups01);
                    keyvalueForAudio++;

                }
                duplicateGroups01 = new ArrayList();

            }
        }catch (Exception e){
            e.printStackTrace();


            System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        HashMap allAudioFile = new HashMap();
        // Removes the repeated copies of each audio group and renumbers the rest from 0, as for
        // video.
        HashSet allAudio = new HashSet();
        Iterator<Map.Entry> iterator01 = allAudioTtemp.entrySet().iterator();

        while (iterator01.hasNext())
        {
            Map.Entry entry0 = iterator01.next();
            allAudio.add(entry0.getValue());
        }
        Integer keyvalueForAllAudio  = 0;
        Iterator iterator11 = allAudio.iterator();
        while (iterator11.hasNext()) {

            List temp2 = (List) iterator11.next();
            allAudioFile.put(keyvalueForAllAudio, temp2);
            keyvalueForAllAudio++;
            System.out.println();
        }

        // Image duplicates
        HashMap allImageTtemp = new HashMap();
        // Images follow the audio pattern: the main table is replaced by the temp table when it
        // has fewer rows than MediaStore returned.
        List<CacheRecord> cacheImage = queryImageFiles();
        List imageGroups0 = new ArrayList();

        List<FileEntry> provider1 = ImageDatabaseHelper.getInstance(getContext()).getAllFiles();
        if (provider1.size() >= 0 && provider1.size() < cacheImage.size()) {
            provider1 = TempImageDatabaseHelper.getInstance(getContext()).getAllFiles();
        }

        int keyValueofimage= 0;

        try {
            // Same all-pairs grouping as for video; an exception stops image grouping but keeps
            // the groups stored before it.
            for (int i = 0; i < provider1.size(); i++) {
                String hash = provider1.get(i).md5Hash;
                for (int j = 0; j < provider1.size(); j++) {
                    String otherHash = provider1.get(j).md5Hash;
                    if (hash != null && hash.equalsIgnoreCase(otherHash)) {
                        CacheRecord record = recordFor(cacheImage, provider1.get(j));
                        if (record != null) imageGroups0.add(record);

                    }
                }
                if (imageGroups0.size() > 1) {
                    allImageTtemp.put(Integer.valueOf(keyValueofimage), imageGroups0);
                    keyValueofimage++;

                }
                imageGroups0 = new ArrayList();
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        HashMap allimagefile = new HashMap();
        // Removes the repeated copies of each image group and renumbers the rest from 0.
        HashSet allimage= new HashSet();
        Iterator<Map.Entry> iterator03 = allImageTtemp.entrySet().iterator();

        while (iterator03.hasNext())
        {
            Map.Entry entry02 = iterator03.next();
            allimage.add(entry02.getValue());
        }
        Integer keyvalueallimage  = 0;
        Iterator iterator13 = allimage.iterator();
        while (iterator13.hasNext()) {

            List temp3 = (List) iterator13.next();
            allimagefile.put(keyvalueallimage, temp3);
            keyvalueallimage++;
            System.out.println();
        }

        // Document duplicates
        HashMap allDocTtemp = new HashMap();
        // Document records come from walking external storage rather than MediaStore, so only
        // files with the six document extensions can join a group.
        List<CacheRecord> cacheDocs = scanDocumentFiles();
        List docGroups0 = new ArrayList();

        // Same choice as for audio, compared here with the number of files the walk found.
        List<FileEntry> provider2 = DocDatabaseHelper.getInstance(getContext()).getAllFiles();
        if (provider2.size() >= 0 && provider2.size() < cacheDocs.size()) {
            provider2 = TempDocDatabaseHelper.getInstance(getContext()).getAllFiles();
        }

        int keyValueofDoc= 0;

        try {
            // Same all-pairs grouping as for video, applied to the chosen document table.
            for (int i = 0; i < provider2.size(); i++) {
                String hash = provider2.get(i).md5Hash;
                for (int j = 0; j < provider2.size(); j++) {
                    String otherHash = provider2.get(j).md5Hash;
                    if (hash != null && hash.equalsIgnoreCase(otherHash)) {
                        CacheRecord record = recordFor(cacheDocs, provider2.get(j));
                        if (record != null) docGroups0.add(record);

                    }
                }
                if (docGroups0.size() > 1) {
                    allDocTtemp.put(Integer.valueOf(keyValueofDoc), docGroups0);
                    keyValueofDoc++;

                }
                docGroups0 = new ArrayList();
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        HashMap allDocFile = new HashMap();
        // Removes the repeated copies of each document group and renumbers the rest from 0.
        HashSet allDoc= new HashSet();
        Iterator<Map.Entry> iterator04 = allDocTtemp.entrySet().iterator();

        while (iterator04.hasNext())
        {
            Map.Entry entry04 = iterator04.next();
            allDoc.add(entry04.getValue());
        }
        Integer keyvalueallDoc  = 0;
        Iterator iterator14 = allDoc.iterator();
        while (iterator14.hasNext()) {

            List temp5 = (List) iterator14.next();
            allDocFile.put(keyvalueallDoc, temp5);
            keyvalueallDoc++;
            System.out.println();
        }

        // Merge all groups with consecutive keys
        HashMap allFileTemp = new HashMap();

        // Each type's groups take the next block of keys in the order video, audio, image, doc.
        // Example: 2 video, 1 audio, 0 image and 3 doc groups give keys 0–1, 2 and 3–5.
        Integer allfilesval =0;

        // get(i) for i below size works because each per-type map was just renumbered from 0
        // without gaps.
        for(int i=0;i<allVideoTtemp.size();i++){
            allFileTemp.put(allfilesval,allVideoTtemp.get(i));
            allfilesval++;
        }

        for(int i=0;i<allAudioFile.size();i++){
            allFileTemp.put(allfilesval,allAudioFile.get(i));
            allfilesval++;
        }
        for(int i=0;i<allimagefile.size();i++){
            allFileTemp.put(allfilesval,allimagefile.get(i));
            allfilesval++;
        }

        for(int i=0;i<allDocFile.size();i++){
            allFileTemp.put(allfilesval,allDocFile.get(i));
            allfilesval++;
        }

        // An empty map here makes the scan task show the empty-state layout.
        return allFileTemp;


    }

    /**
     * Lists every external video MediaStore reports, as unchecked records with name, path,
     * formatted size and, for files still on disk, last-modified time.
     */
    private ArrayList<CacheRecord> queryVideoFiles() {
        ArrayList<CacheRecord> result = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        // getContext must be non-null here, so this query needs the fragment attached while the
        // background scan runs.
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {

            // An empty cursor still enters the do block, and reading from it throws. That is
            // caught, closing the cursor and giving an empty result; a null cursor likewise ends
            // in the catch with an empty list.
            cursor.moveToFirst();

            do {

                CacheRecord cacheEntity = new CacheRecord();
                cacheEntity.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                cacheEntity.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // label holds the human-readable size, not the name.
                cacheEntity.label = FileUtils.formatSize(size);
                File file = new File(cacheEntity.path);
                // For a path no longer on disk, time is left unset.
                if (file.exists()) {
                    cacheEntity.time = file.lastModified();
                }
                cacheEntity.checked = false;
                result.add(cacheEntity);
            } while (cursor.moveToNext());
            // Closes the cursor on the normal path; the catch closes it when reading fails.
            cursor.close();

        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.getAllMedia exception occurs="+e);
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Same as queryVideoFiles, for the external audio collection; an empty or null cursor likewise
     * ends in the catch with an empty list.
     */
    private ArrayList<CacheRecord> queryAudioFiles() {
        ArrayList<CacheRecord> result = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE};
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {

            cursor.moveToFirst();

            do {

                CacheRecord cacheEntity = new CacheRecord();
                cacheEntity.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                cacheEntity.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                cacheEntity.label = FileUtils.formatSize(size);
                File file = new File(cacheEntity.path);
                if (file.exists()) {
                    cacheEntity.time = file.lastModified();
                }
                cacheEntity.checked = false;
                result.add(cacheEntity);
            } while (cursor.moveToNext());
            cursor.close();

        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.getAllMedia exception occurs="+e);
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Same as queryVideoFiles, for the external images collection; an empty or null cursor
     * likewise ends in the catch with an empty list.
     */
    private ArrayList<CacheRecord> queryImageFiles() {
        ArrayList<CacheRecord> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {

            cursor.moveToFirst();

            do {

                CacheRecord cacheEntity = new CacheRecord();
                cacheEntity.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                cacheEntity.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                cacheEntity.label = FileUtils.formatSize(size);
                File file = new File(cacheEntity.path);
                if (file.exists()) {
                    cacheEntity.time = file.lastModified();
                }
                cacheEntity.checked = false;
                result.add(cacheEntity);
            } while (cursor.moveToNext());
            cursor.close();

        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.getAllMedia exception occurs="+e);
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Turns every document file found under external storage into an unchecked record with name,
     * absolute path, formatted size and last-modified time.
     */
    private ArrayList<CacheRecord> scanDocumentFiles() {
        ArrayList<CacheRecord> result = new ArrayList<>();
        File directory = new File(FileUtils.externalStorageDir);
        // Must be reset before findDocFiles runs, since the walk only appends to this field.
        docFiles = new ArrayList<>();

        ArrayList<File> foundFiles = findDocFiles(directory);

        for(int i = 0; i<foundFiles.size(); i++){
            CacheRecord cacheEntity = new CacheRecord();
            cacheEntity.name = foundFiles.get(i).getName();
            cacheEntity.path = foundFiles.get(i).getAbsolutePath();
            cacheEntity.label = FileUtils.formatSize(foundFiles.get(i).length());
            // File.lastModified returns 0 if the file vanished after the walk or cannot be read.
            cacheEntity.time = foundFiles.get(i).lastModified();
            cacheEntity.checked = false;
            result.add(cacheEntity);
        }

        return result;
    }

    /**
     * Walks the tree depth first, appending matches to docFiles; each recursive call returns that
     * same list, so its return value is not needed. A null listFiles result, for an unreadable
     * path or a non-directory, ends that branch.
     */
    private ArrayList<File> findDocFiles(File directory) {
        File[] list = directory.listFiles();
        if(list != null) {
            for (int i = 0; i < list.length; i++) {

                if (list[i].isDirectory()) {
                    findDocFiles(list[i]);
                } else {
                    // Suffix tests on the lowercased name: "Report.PDF" matches, while
                    // "notes.txt.bak" does not.
                    if (list[i].getName().toLowerCase().endsWith(".pdf") ||
                            list[i].getName().toLowerCase().endsWith(".txt") ||
                            list[i].getName().toLowerCase().endsWith(".xls") ||
                            list[i].getName().toLowerCase().endsWith(".xlsx") ||
                            list[i].getName().toLowerCase().endsWith(".doc") ||
                            list[i].getName().toLowerCase().endsWith(".docx")) {
                        docFiles.add(list[i]);
                        System.out.println("ScanPromptActivity.Search_Dir DocFile1: filename: " + list[i].getName());
                    }
                }
            }
        }
        // Prints the running total after each directory, not only at the end.
        System.out.println("ScanPromptActivity.Search_Dir DocFile1: "+ docFiles.size());
        return docFiles;
    }

    /**
     * Non-static inner class, so its callbacks read and write the fragment's fields directly.
     */
    final class DuplicateScanTask extends AsyncTask<Void, Void, HashMap<Integer, List<CacheRecord>>>
    {



        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // On the first scan progressDialog is still null and no dialog is shown; a dialog
            // reference left non-null by an earlier task makes this branch show one.
            ProgressDialog progressDialog = AllRecyclerViewFragment.this.progressDialog;
            if (progressDialog == null) {


            }
            else {
                System.out.println("ImageRecyclerViewFragment.loadingProgressIndicator1");
                AllRecyclerViewFragment.this.progressDialog = ProgressDialog.show(AllRecyclerViewFragment.this.getContext(), null, "Please Wait...");
                progressDialog = AllRecyclerViewFragment.this.progressDialog;
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

            }

        }

        @Override
        protected final HashMap<Integer, List<CacheRecord>> doInBackground(Void... args)
        {

            System.out.println("AsynTaskForAllFile.doInBackground");
            // Cancellation is checked only once, before collectDuplicates starts.
            if (isCancelled())
                return null;


            HashMap allFileTemp  = collectDuplicates();
            System.out.println("keyvalue size for all file="+ allFileTemp.size());
            return allFileTemp;
        }

        @Override
        protected final void onPostExecute(HashMap<Integer, List<CacheRecord>> result)
        {
            super.onPostExecute(result);



            // An empty map shows the empty-state layout, whose tap offers a rescan; any earlier
            // adapter stays on the list.
            if ((result == null) || (result.size() <= 0))
            {
                if (noDataLayout.getVisibility() != View.VISIBLE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            }
            else
            {

                if (noDataLayout.getVisibility() == View.VISIBLE) {
                    noDataLayout.setVisibility(View.GONE);
                }


                // The host's selection is cleared before the new adapter arrives, since every new
                // record starts unchecked.
                host.onSelectionCleared();

                // The adapter is given the merged map directly, along with the fragment and its
                // activity.
                AllRecyclerViewFragment.this.adapter=new GalleryAdapter(AllRecyclerViewFragment.this,result,getActivity());


                mRecyclerView.setAdapter(adapter);


                // The first-full-scan flag is cleared only when duplicates were found.
                new AppPreferences(getContext()).setFirstFullScan(false);

            }

            // Runs on both branches, so a dialog shown in onPreExecute is always closed here.
            dismissProgress();
        }

        /**
         * Runs instead of onPostExecute once the task is cancelled, for example from onDetach; it
         * closes the dialog and sends the host back only if an activity is still attached.
         */
        @Override
        protected final void onCancelled(HashMap<Integer, List<CacheRecord>> result)
        {
            super.onCancelled(result);

            AllRecyclerViewFragment.this.dismissProgress();


            System.out.println("onCancelled all");
            if (getActivity() != null) ((ScanAllActivity)getActivity()).onBackPressed();

        }
    }


}
