/*
 * Runs a one-time fingerprinting scan of one kind of file and then hands off to a results screen.
 * onCreate reads a file-type string and an all-scan flag from the launch extras and starts the
 * matching task: ImageTask, VideoScanTask, AudioScanTask or DocScanTask. Each task lists candidate
 * files, using MediaStore queries for media and a recursive walk of external storage for
 * documents. It then writes name, path and MD5 into a working store, publishes a running count,
 * and marks that type done in AppPreferences. On success it opens the next screen, copies the
 * working store into its temp store, clears the pending and rescan preferences and finishes; back
 * press and onDestroy cancel the task.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyvabex.CyvaBex;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;
import com.q4u.duplicatefilecleanercombined.database.FileEntry;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views, preferences and store fields that the static task classes reach through their
 * weak references. The tasks read and write these from both the worker thread and the UI thread.
 */
public class ScanPromptActivity extends BaseActivity {

    TextView appNameView;
    public TextView progressText;
    public TextView totalSizeText;
    public TextView messageText;
    /**
     * Source of the per-type done states (getDbCheckTime*), pending flags, last-scan times and the
     * rescan selection. These drive both doInBackground and onPostExecute.
     */
    public AppPreferences prefs;
    private Intent launchIntent;
    ImageView backButton;
    /**
     * Read from the IS_ALL_SCAN extra in onCreate, so the true default is replaced on each launch.
     * It picks the status message and, after the scan, whether the per-type results screen opens
     * directly or the rescan preference decides.
     */
    boolean isAllScan = true;
    /**
     * At most one of these four is created per launch, chosen by the if/else chain on the file
     * type; the others stay null, so onDestroy and onBackPressed null-check each one.
     */
    private VideoScanTask videoTask;
    private AudioScanTask audioTask;
    private DocScanTask docTask;
    private ImageTask imageTask;

    /**
     * Accumulator for findDocFiles: every recursive call adds its matches to this same list, so it
     * must be reset before a walk starts.
     */
    public ArrayList<File> docFiles;

    /**
     * Number of files the running task will hash. It is set on the worker thread once the list is
     * loaded and read by onProgressUpdate to show the denominator.
     */
    public int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanprompt_activity);
        findViewById(R.id.appIcon);
        appNameView = (TextView) findViewById(R.id.appName);

        // These two views receive the running count and the total from the task's
        // onProgressUpdate, so they are bound before any task is executed below.
        progressText = (TextView) findViewById(R.id.updateSize);
        totalSizeText = (TextView) findViewById(R.id.totalSize);
        messageText = (TextView) findViewById(R.id.tv_msg);

        prefs = new AppPreferences(this);
        launchIntent = getIntent();
        // The key for each extra is itself a string resource. The value is trimmed before it is
        // compared with the MIME_TYPE_* resources; if it matches none of them, no task starts and
        // the screen only shows its layout.
        String mime_type =
                launchIntent.getExtras().getString(getResources().getString(R.string.FILE_TYPE)).trim();

        isAllScan = launchIntent.getExtras().getBoolean(getResources().getString(R.string.IS_ALL_SCAN));

        if (mime_type.equals(getResources().getString(R.string.MIME_TYPE_VID))) {
            System.out.println("AsynTaskForVideo.doInBackground test 000");
            messageText.setText(getResources().getString(R.string.show_message_video));
            // When isAllScan is false, the type-specific text just set is overwritten with the
            // show_message_for_all text; the same override follows in each branch.
            if (!isAllScan) {
                messageText.setText(getResources().getString(R.string.show_message_for_all));
            }
            videoTask = new VideoScanTask(ScanPromptActivity.this);
            // execute passes an empty Integer array, and doInBackground ignores its parameters.
            videoTask.execute(new Integer[0]);

        } else if (mime_type.equals(getResources().getString(R.string.MIME_TYPE_AUD))) {

            messageText.setText(getResources().getString(R.string.show_message_audio));
            if (!isAllScan) {
                messageText.setText(getResources().getString(R.string.show_message_for_all));
            }

            audioTask = new AudioScanTask(ScanPromptActivity.this);
            audioTask.execute(new Integer[0]);
        } else if (mime_type.equals(getResources().getString(R.string.MIME_TYPE_IMAGE))) {

            messageText.setText(getResources().getString(R.string.show_message_img));

            if (!isAllScan) {
                messageText.setText(getResources().getString(R.string.show_message_for_all));
            }

            imageTask = new ImageTask(ScanPromptActivity.this);
            imageTask.execute(new Integer[0]);

        } else if (mime_type.equals(getResources().getString(R.string.MIME_TYPE_DOC))) {
            messageText.setText(getResources().getString(R.string.show_message_doc));

            if (!isAllScan) {
                messageText.setText(getResources().getString(R.string.show_message_for_all));
            }

            docTask = new DocScanTask(ScanPromptActivity.this);
            docTask.execute(new Integer[0]);
        }


        // The back arrow goes through onBackPressed, so it cancels a running scan the same way the
        // system back key does.
        backButton = (ImageView) findViewById(R.id.back_scan);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A banner ad view is built and appended to the adsLayout container under the scan UI.
        LinearLayout adsContainer = (LinearLayout) findViewById(R.id.adsLayout);
        CyvaBex ads = new CyvaBex();
        adsContainer.addView(ads.getBannerAd(ScanPromptActivity.this));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hashes every image MediaStore reports, once, and then routes to the image results. It holds
     * the activity only through a WeakReference, and every callback reaches it with get().
     */
    static final class ImageTask extends AsyncTask {
        private WeakReference<ScanPromptActivity> activityRef;

        private ImageTask(ScanPromptActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread for each publishProgress call. values[0] is the count hashed so
         * far, shown next to the total: after 37 of 120 images the two views read 37 and /120.
         */
        @Override
        protected final void onProgressUpdate(Object[] values) {

            Integer[] intValues = (Integer[]) values;
            super.onProgressUpdate(intValues);


            String totalFileProgress = String.valueOf(intValues[0]);
            String totalFiles = "/" + String.valueOf(activityRef.get().totalCount);
            activityRef.get().progressText.setText(totalFileProgress);
            activityRef.get().totalSizeText.setText(totalFiles);
        }


        @Override
        protected final Object doInBackground(Object[] params) {

            // The image done state selects the work. 0 means no scan has completed, so hashing
            // runs now; 1 means an earlier scan completed and nothing is hashed, though
            // onPostExecute still runs and copies whatever the working store holds.
            switch (activityRef.get().prefs.getDbCheckTimeImage()) {

                case 0:

                    List<CacheRecord> items = new ArrayList<>();
                    // The list is loaded before the store is cleared, and totalCount is set from
                    // it so the first progress update already has its denominator.
                    List<CacheRecord> itemList = activityRef.get().loadImages();
                    activityRef.get().totalCount = itemList.size();

                    // imageStore is the image working store. It is emptied first so rows left by
                    // an earlier cancelled scan do not mix with this one.
                    activityRef.get().imageStore.deleteAll();
                    for (CacheRecord ref : itemList) {
                        if (isCancelled()) {
                            break;
                        }
                        // computeMd5 reads the whole file. A file that cannot be opened or read
                        // yields a null checksum, and the row is still inserted with it.
                        String checksum = computeMd5(ref.path);
                        activityRef.get().imageStore.insertFile(ref.name, ref.path, checksum);
                        items.add(ref);
                        // Cancellation is checked once per file, so a cancel takes effect between
                        // files. The count published equals the number of rows inserted so far.
                        publishProgress(new Integer[]{items.size()});
                    }

                    System.out.println("AsynTaskForImage.doInBackground database row no=" + activityRef.get().imageStore.getAllFiles().size());

                    // The state is written only when the loop ran to the last file; a cancelled
                    // scan leaves it at 0, so the next launch scans again.
                    if (!isCancelled()) {
                        activityRef.get().prefs.setDbCheckTimeImage(1);
                    }

                    break;
                // A value of 1 skips hashing. Since the switch has no default, any value other
                // than 0 or 1 skips it too.
                case 1:
                    // task already done
                    break;
            }


            return null;
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel. A cancelled scan therefore
         * closes the screen without recording a scan time, copying into tempImageStore or opening
         * a result screen.
         */
        @Override
        protected final void onCancelled() {
            super.onCancelled();

            activityRef.get().finish();

        }

        /**
         * Runs on the UI thread only when doInBackground returned without cancellation, including
         * the case-1 path that hashed nothing.
         */
        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);

            // The scan time is recorded even when the done state was already 1 and nothing was
            // hashed.
            activityRef.get().prefs.setLastImageScanTime(System.currentTimeMillis());

            // When isAllScan is true, the image results always open. Otherwise the rescan
            // preference decides: rescan_for_image opens the image results, rescan_for_all opens
            // ScanAllActivity, and any other value opens nothing before the finish below.
            if (activityRef.get().isAllScan) {
                Intent intent = new Intent(activityRef.get(), ScanImageActivity.class);
                activityRef.get().startActivity(intent);
            } else {

                if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_image))) {

                    Intent intent = new Intent(activityRef.get(), ScanImageActivity.class);
                    activityRef.get().startActivity(intent);

                } else if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_all))) {

                    if (!activityRef.get().isAllScan) {
                        Intent intent = new Intent(activityRef.get(), ScanAllActivity.class);
                        activityRef.get().startActivity(intent);
                    }
                }
            }

            // The finished working store is copied row by row into a second store after clearing
            // it. Images go from imageStore to tempImageStore, videos from videoStore to
            // tempVideoStore, documents from docStore to tempDocStore, and audio from audioStore to
            // tempAudioStore.
            activityRef.get().tempImageStore.deleteAll();
            List<FileEntry> entries = activityRef.get().imageStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activityRef.get().tempImageStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }

            // Clearing the pending flag and the rescan selection marks the image run as handled;
            // onBackPressed is where the pending flag is set to true when a running scan is
            // abandoned.
            activityRef.get().prefs.setScanPendingImage(false);

            activityRef.get().prefs.clearRescan();
            activityRef.get().finish();
        }
    }

    /**
     * Video counterpart of ImageTask, with the same done-state switch, hashing loop, progress
     * display and cancel handling. It uses loadVideos, videoStore and the video preference keys.
     */
    static final class VideoScanTask extends AsyncTask {
        private WeakReference<ScanPromptActivity> activityRef;

        private VideoScanTask(ScanPromptActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            System.out.println("AsynTaskForVideo.doInBackground test 00001");
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {


            Integer[] intValues = (Integer[]) values;
            super.onProgressUpdate(intValues);


            String totalFileProgress = String.valueOf(intValues[0]);
            String totalFiles = "/" + String.valueOf(activityRef.get().totalCount);

            activityRef.get().progressText.setText(totalFileProgress);
            activityRef.get().totalSizeText.setText(totalFiles);
        }


        @Override
        protected final Object doInBackground(Object[] params) {
            System.out.println("AsynTaskForVideo.doInBackground test 00 abc=" + activityRef.get().prefs.getDbCheckTimeVideo());
            switch (activityRef.get().prefs.getDbCheckTimeVideo()) {

                case 0:

                    System.out.println("AsynTaskForVideo.doInBackground test 01");

                    List<CacheRecord> items = new ArrayList<>();
                    List<CacheRecord> itemList = activityRef.get().loadVideos();

                    System.out.println("AsynTaskForVideo.doInBackground test 02");
                    activityRef.get().totalCount = itemList.size();
                    System.out.println("AsynTaskForVideo.doInBackground test 03 total val=" + activityRef.get().totalCount);
                    // Videos use videoStore as their working store. It is emptied before the new
                    // rows go in.
                    activityRef.get().videoStore.deleteAll();
                    System.out.println("AsynTaskForVideo.doInBackground test 04");


                    for (CacheRecord ref : itemList) {
                        if (isCancelled()) {
                            break;
                        }
                        String checksum = computeMd5(ref.path);
                        activityRef.get().videoStore.insertFile(ref.name, ref.path, checksum);


                        items.add(ref);
                        publishProgress(new Integer[]{items.size()});
                    }

                    System.out.println("AsynTaskForVideo.doInBackground test 05");

                    System.out.println("AsynTaskForImage.doInBackground database row no=" + activityRef.get().videoStore.getAllFiles().size());

                    if (!isCancelled()) {
                        activityRef.get().prefs.setDbCheckTimeVideo(1);
                    }

                    break;
                case 1:
                    // task already done
                    break;
            }


            return null;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            activityRef.get().finish();
        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            activityRef.get().prefs.setLastVideoScanTime(System.currentTimeMillis());

            // Routing mirrors ImageTask with rescan_for_video. The video results open for an
            // all-types scan or a video rescan, ScanAllActivity opens for rescan_for_all, and any
            // other value opens no new screen.
            if (activityRef.get().isAllScan) {
                Intent intent = new Intent(activityRef.get(), ScanVideoActivity.class);
                activityRef.get().startActivity(intent);
            } else {

                if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_video))) {

                    Intent intent = new Intent(activityRef.get(), ScanVideoActivity.class);
                    activityRef.get().startActivity(intent);

                } else if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_all))) {

                    if (!activityRef.get().isAllScan) {
                        Intent intent = new Intent(activityRef.get(), ScanAllActivity.class);
                        activityRef.get().startActivity(intent);
                    }
                }
            }

            // Video results are copied from videoStore into tempVideoStore after clearing it.
            activityRef.get().tempVideoStore.deleteAll();
            List<FileEntry> entries = activityRef.get().videoStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activityRef.get().tempVideoStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }

            // The video pending flag is cleared, then clearRescanVid resets the video-specific
            // rescan selection.
            activityRef.get().prefs.setScanPendingVideo(false);
            activityRef.get().prefs.clearRescanVid();

            activityRef.get().finish();
        }
    }

    /**
     * Document counterpart of ImageTask. Its list comes from a file-system walk through
     * loadDocFiles rather than MediaStore, and its routing has an extra fallback.
     */
    static final class DocScanTask extends AsyncTask {
        private WeakReference<ScanPromptActivity> activityRef;

        private DocScanTask(ScanPromptActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {


            Integer[] intValues = (Integer[]) values;
            super.onProgressUpdate(intValues);


            String totalFileProgress = String.valueOf(intValues[0]);
            String totalFiles = "/" + String.valueOf(activityRef.get().totalCount);

            activityRef.get().progressText.setText(totalFileProgress);
            activityRef.get().totalSizeText.setText(totalFiles);
        }


        @Override
        protected final Object doInBackground(Object[] params) {

            switch (activityRef.get().prefs.getDbCheckTimeDoc()) {

                case 0:

                    List<CacheRecord> items = new ArrayList<>();
                    List<CacheRecord> itemList = activityRef.get().loadDocFiles();
                    // Logs each candidate path before hashing; this loop does not change the list
                    // or the result.
                    for (int i1 = 0; i1 < itemList.size(); i1++) {
                        System.out.println("AsynTaskForImage.doInBackground geturi=" + itemList.get(i1).path);
                    }
                    activityRef.get().totalCount = itemList.size();

                    // docStore is the document working store. It is cleared before the new rows
                    // are written.
                    activityRef.get().docStore.deleteAll();
                    for (CacheRecord ref : itemList) {
                        if (isCancelled()) {
                            break;
                        }
                        String checksum = computeMd5(ref.path);
                        System.out.println("AsynTaskForImage.doInBackground cheksumfile = " + checksum);
                        activityRef.get().docStore.insertFile(ref.name, ref.path, checksum);

                        items.add(ref);
                        publishProgress(new Integer[]{items.size()});
                    }

                    System.out.println("AsynTaskForImage.doInBackground database row no=" + activityRef.get().docStore.getAllFiles().size());

                    if (!isCancelled()) {
                        activityRef.get().prefs.setDbCheckTimeDoc(1);
                    }
                    break;
                case 1:
                    // task already done
                    break;
            }


            return null;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();

            activityRef.get().finish();

        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);

            activityRef.get().prefs.setLastDocScanTime(System.currentTimeMillis());

            // When isAllScan is false, rescan_for_doc opens the document results, while
            // rescan_for_all and any other value both open ScanAllActivity. The other three tasks
            // open nothing for an unmatched value.
            if (activityRef.get().isAllScan) {
                Intent intent = new Intent(activityRef.get(), ScanDocActivity.class);
                activityRef.get().startActivity(intent);
            } else {

                if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_doc))) {

                    Intent intent = new Intent(activityRef.get(), ScanDocActivity.class);
                    activityRef.get().startActivity(intent);

                } else if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_all))) {

                    if (!activityRef.get().isAllScan) {
                        Intent intent = new Intent(activityRef.get(), ScanAllActivity.class);
                        activityRef.get().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activityRef.get(), ScanAllActivity.class);
                    activityRef.get().startActivity(intent);
                }
            }

            // Document results are copied from docStore into tempDocStore after clearing it.
            activityRef.get().tempDocStore.deleteAll();
            List<FileEntry> entries = activityRef.get().docStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activityRef.get().tempDocStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }

            activityRef.get().prefs.setScanPendingDoc(false);

            activityRef.get().prefs.clearRescanDoc();
            activityRef.get().finish();
        }
    }

    /**
     * Audio counterpart of ImageTask, using loadAudios, audioStore and the audio preference keys.
     * Its routing matches the image and video tasks, with rescan_for_audio opening the audio
     * results.
     */
    static final class AudioScanTask extends AsyncTask {
        private WeakReference<ScanPromptActivity> activityRef;

        private AudioScanTask(ScanPromptActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {


            Integer[] intValues = (Integer[]) values;
            super.onProgressUpdate(intValues);


            String totalFileProgress = String.valueOf(intValues[0]);
            String totalFiles = "/" + String.valueOf(activityRef.get().totalCount);

            activityRef.get().progressText.setText(totalFileProgress);
            activityRef.get().totalSizeText.setText(totalFiles);
        }


        @Override
        protected final Object doInBackground(Object[] params) {

            switch (activityRef.get().prefs.getDbCheckTimeAudio()) {

                case 0:

                    List<CacheRecord> items = new ArrayList<>();
                    List<CacheRecord> itemList = activityRef.get().loadAudios();
                    activityRef.get().totalCount = itemList.size();


                    // audioStore is the audio working store. It is cleared before the new rows
                    // are written.
                    activityRef.get().audioStore.deleteAll();
                    for (CacheRecord ref : itemList) {
                        if (isCancelled()) {
                            break;
                        }
                        String checksum = computeMd5(ref.path);
                        activityRef.get().audioStore.insertFile(ref.name, ref.path, checksum);

                        items.add(ref);
                        publishProgress(new Integer[]{items.size()});
                    }

                    System.out.println("AsynTaskForImage.doInBackground database row no=" + activityRef.get().audioStore.getAllFiles().size());

                    if (!isCancelled()) {
                        activityRef.get().prefs.setDbCheckTimeAudio(1);
                    }

                    break;
                case 1:
                    // task already done
                    break;
            }


            return null;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();

            activityRef.get().finish();

        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);

            activityRef.get().prefs.setLastAudioScanTime(System.currentTimeMillis());

            if (activityRef.get().isAllScan) {
                Intent intent = new Intent(activityRef.get(), ScanAudioActivity.class);
                activityRef.get().startActivity(intent);
            } else {
                if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_audio))) {

                    Intent intent = new Intent(activityRef.get(), ScanAudioActivity.class);
                    activityRef.get().startActivity(intent);

                } else if (activityRef.get().prefs.getRescanFileType().equals(activityRef.get().getResources().getString(R.string.rescan_for_all))) {

                    if (!activityRef.get().isAllScan) {
                        Intent intent = new Intent(activityRef.get(), ScanAllActivity.class);
                        activityRef.get().startActivity(intent);
                    }
                }
            }

            // Audio results are copied from audioStore into tempAudioStore after clearing it.
            activityRef.get().tempAudioStore.deleteAll();
            List<FileEntry> entries = activityRef.get().audioStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activityRef.get().tempAudioStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }

            activityRef.get().prefs.setScanPendingAudio(false);

            activityRef.get().prefs.clearRescanAud();

            activityRef.get().finish();
        }
    }

    /**
     * Builds one unchecked CacheRecord per row of the external images table, with display name,
     * file path and a formatted size label. It runs on the worker thread from
     * ImageTask.doInBackground and leaves time unset.
     */
    public final ArrayList<CacheRecord> loadImages() {
        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();

        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE};
        String selection = null;
        String[] selectionArgs = null;
        // No selection or sort order is given, so every image row comes back in the provider's
        // default order.
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        // Any exception ends the read and returns the items collected up to that point. The
        // cursor is closed either way.
        try {
            // If the assert is not enabled, a null cursor makes moveToFirst throw a
            // NullPointerException, which the catch turns into an empty list.
            assert imagecursor != null;
            imagecursor.moveToFirst();
            // The do-while reads the current row before testing moveToNext, so it relies on
            // moveToFirst having found a row. On an empty cursor the first read throws, and the
            // catch returns the empty list.
            do {
                CacheRecord item = new CacheRecord();
                item.name = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                item.path = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                long size = imagecursor.getLong(imagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                // Only the formatted label is kept; the raw byte count is not stored in the
                // record.
                item.label = FileUtils.formatSize(size);
                item.checked = false;
                items.add(item);
            } while (imagecursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }
        return items;
    }

    /**
     * Same row mapping as loadImages, over the external video table.
     */
    public final ArrayList<CacheRecord> loadVideos() {
        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();

        String[] projection = new String[]{
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE};
        String selection = null;
        String[] selectionArgs = null;
        Cursor imagecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            // With no assert here, a null cursor throws NullPointerException at moveToFirst. The
            // catch then returns the empty list, and the finally skips close.
            imagecursor.moveToFirst();
            do {
                CacheRecord item = new CacheRecord();
                item.name = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                item.path = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                long size = imagecursor.getLong(imagecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));


                item.label = FileUtils.formatSize(size);
                item.checked = false;
                items.add(item);
            } while (imagecursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }
        return items;
    }

    /**
     * Returns the MD5 of the file's bytes as 32 uppercase hex characters. It returns null if the
     * file cannot be opened, a read fails or MD5 is unavailable, since all three exceptions are
     * swallowed. The stream is closed in finally whether or not hashing succeeded.
     */
    public static String computeMd5(String filePath) {
        final int IO_BUFFER_SIZE = 1024;
        InputStream fis = null;
        String ret = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buf = new byte[IO_BUFFER_SIZE];
            MessageDigest md5M = MessageDigest.getInstance("MD5");
            int fileLen = 0;
            // read returns -1 at end of file, which ends the loop, and only positive counts feed
            // the digest. A 2500-byte file is read as 1024, 1024 and 452 bytes, then -1.
            while (fileLen != -1) {
                fileLen = fis.read(buf);
                if (fileLen > 0) {
                    md5M.update(buf, 0, fileLen);
                }
            }
            ret = toHex(md5M.digest());
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        } catch (NoSuchAlgorithmException ex) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Hex-encodes each byte as two characters, then uppercases the whole string.
     */
    private static String toHex(byte[] bytes) {
        String ret = "";
        for (byte aByte : bytes) {
            // Adding 0x100 to the unsigned byte puts it in 256..511, whose base-16 form always has
            // three digits starting with 1; dropping that first digit keeps a zero-padded pair.
            // Byte 0x0A gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
            String hex = Integer.toString((aByte & 0xff) + 0x100, 16).substring(1);
            ret += hex;
        }
        return ret.toUpperCase();
    }

    /**
     * Cancels, with interruption, any task that has not finished, whether pending or running.
     * Unlike onBackPressed it sets no pending flag; the task's onCancelled then calls finish on
     * this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("ScanPromptActivity.onDestroy");
        if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
            imageTask.cancel(true);
        }
        if (audioTask != null && audioTask.getStatus() != AsyncTask.Status.FINISHED) {
            audioTask.cancel(true);
        }
        if (videoTask != null && videoTask.getStatus() != AsyncTask.Status.FINISHED) {
            videoTask.cancel(true);
        }
        if (docTask != null && docTask.getStatus() != AsyncTask.Status.FINISHED) {
            docTask.cancel(true);
        }


    }


    @Override
    public void onBackPressed() {

        // Only a RUNNING task is cancelled here. The pending flag for its type records the
        // abandoned scan, and the activity finishes. The done state is written only after a full
        // pass, so the next launch hashes again.
        if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
            imageTask.cancel(true);
            prefs.setScanPendingImage(true);
            finish();
        }
        if (videoTask != null && videoTask.getStatus() == AsyncTask.Status.RUNNING) {
            videoTask.cancel(true);
            prefs.setScanPendingVideo(true);
            finish();
        }
        if (audioTask != null && audioTask.getStatus() == AsyncTask.Status.RUNNING) {
            audioTask.cancel(true);
            prefs.setScanPendingAudio(true);
            finish();
        }
        if (docTask != null && docTask.getStatus() == AsyncTask.Status.RUNNING) {
            docTask.cancel(true);
            prefs.setScanPendingDoc(true);
            finish();
        }

        // super.onBackPressed runs in every case, even after finish was already called above.
        // Without a running task it is the only action.
        super.onBackPressed();
    }

    /**
     * Same row mapping as loadImages, over the external audio table, using the
     * MediaStore.Audio.Media column names.
     */
    public final ArrayList<CacheRecord> loadAudios() {
        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();

        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE};


        String selection = null;
        String[] selectionArgs = null;
        Cursor imagecursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            assert imagecursor != null;
            imagecursor.moveToFirst();
            do {
                CacheRecord item = new CacheRecord();
                item.name = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                item.path = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long size = imagecursor.getLong(imagecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                item.label = FileUtils.formatSize(size);
                item.checked = false;
                items.add(item);
            } while (imagecursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }
        return items;
    }

    /**
     * Turns every document file found under FileUtils.externalStorageDir into an unchecked
     * CacheRecord. Unlike the media loaders it also fills time from the file's last-modified
     * value. It runs on the worker thread from DocScanTask.
     */
    public final ArrayList<CacheRecord> loadDocFiles() {

        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();

        File externalStorage = new File(FileUtils.externalStorageDir);

        // docFiles must be a fresh list before findDocFiles runs, because the walk appends to the
        // field; without the reset a second call would return the first call's files again. The
        // returned reference is that same list.
        docFiles = new ArrayList<File>();
        docFiles = findDocFiles(externalStorage);

        for (int i = 0; i < docFiles.size(); i++) {
            CacheRecord item = new CacheRecord();
            item.name = docFiles.get(i).getName();
            item.path = docFiles.get(i).getAbsolutePath();
            item.label = FileUtils.formatSize(docFiles.get(i).length());
            // time holds the file's lastModified value in milliseconds, which is 0 if it cannot be
            // read.
            item.time = docFiles.get(i).lastModified();
            item.checked = false;
            items.add(item);
        }
        System.out.println("ScanPromptActivity.getAllMedia imageItemList.size()= " + items.size());
        for (int i = 0; i < items.size(); i++) {
            System.out.println("ScanPromptActivity.getAllMedia uri : " + items.get(i).path);
        }
        return items;
    }

    /**
     * Depth-first walk that adds matching files to docFiles and returns that field. A directory
     * whose listFiles returns null, such as an unreadable one, is skipped.
     */
    private ArrayList<File> findDocFiles(File src) {
        File[] files = src.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The recursive call's return value is ignored, because it is the same
                    // docFiles list the matches were already added to.
                    findDocFiles(files[i]);
                } else {
                    // The name is lowercased before the suffix test, so Report.PDF matches. .docx
                    // and .xlsx are listed separately, because a name ending in .docx does not end
                    // with .doc.
                    if (files[i].getName().toLowerCase().endsWith(".pdf") ||
                            files[i].getName().toLowerCase().endsWith(".txt") ||
                            files[i].getName().toLowerCase().endsWith(".xls") ||
                            files[i].getName().toLowerCase().endsWith(".xlsx") ||
                            files[i].getName().toLowerCase().endsWith(".doc") ||
                            files[i].getName().toLowerCase().endsWith(".docx")) {
                        docFiles.add(files[i]);
                        System.out.println("ScanPromptActivity.Search_Dir DocFile1: " + "filename: " + files[i].getName());
                    }

                }
            }
        }
        System.out.println("ScanPromptActivity.Search_Dir DocFile1: " + docFiles.size());

        return docFiles;
    }
}
