/*
 * Runs a full duplicate scan of videos, audio, images and documents when started with the
 * FILE_TYPE extra equal to MIME_TYPE_ALL. ScanTask does the work off the main thread. For each
 * type whose prefs check-time is 0, it lists files (from MediaStore for media, by walking external
 * storage for documents), stores name, path and MD5 in that type's store, then copies the store
 * into its temp counterpart and clears the pending flag. When the task finishes it stamps the scan
 * times and hands over to ScanAllActivity. Pressing Back while it runs cancels it and wipes every
 * store and flag, so all four types are scanned again later.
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

public class ScanPromptForAllActivity extends BaseActivity {
    TextView appNameView;
    ImageView backImage;
    public AppPreferences prefs;
    /**
     * Background scan started in onCreate; the scan methods poll its isCancelled() between files,
     * and onBackPressed and onDestroy cancel it.
     */
    private ScanTask scanTask;
    /**
     * Launch intent kept so that ScanTask can read the DB_LENGTH array from its extras.
     */
    private Intent intent;
    /**
     * Set by each scan method to the number of files it is about to hash, so each later type
     * overwrites the earlier count.
     */
    public int itemCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_prompt_for_all);
        findViewById(R.id.appIcon);
        this.appNameView = (TextView) findViewById(R.id.appName);
        this.prefs = new AppPreferences(this);
        this.intent = getIntent();
        // The FILE_TYPE extra must be present, since getExtras() and the string are dereferenced
        // directly; the scan starts only when the trimmed value equals MIME_TYPE_ALL, and any
        // other value leaves the screen idle.
        if (this.intent.getExtras().getString(getResources().getString(R.string.FILE_TYPE)).trim().equals(getResources().getString(R.string.MIME_TYPE_ALL))) {
            System.out.println("MainActivity.findAllDuplicates test 03 ");
            this.scanTask = new ScanTask(this);
            // The empty Integer array only fills the varargs parameter; doInBackground never reads
            // it.
            this.scanTask.execute(new Integer[0]);
        }
        this.backImage = (ImageView) findViewById(R.id.back_scan);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ScanPromptForAllActivity.this.onBackPressed();
            }
        });
        ((LinearLayout) findViewById(R.id.adsLayout)).addView(new CyvaBex().getBannerAd(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /* Returns the upper-case hex MD5 of the file, or null if it cannot be read. */
    private static String computeMd5(String imagePath) {
        InputStream inputStream = null;
        String str;
        try {
            inputStream = new FileInputStream(imagePath);
            // Reads in 1024-byte chunks so a file of any size is hashed without loading it whole;
            // read() returns -1 at end of file, which ends the loop, and a zero-length read adds
            // nothing.
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            // MD5 yields 16 bytes, so the result is a 32-character hex string.
            str = toHex(digest.digest());
        } catch (FileNotFoundException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
            return null;
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
            return null;
        } catch (NoSuchAlgorithmException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
            throw th;
        }
        // On the normal path the stream is closed only after the digest is complete, and a failure
        // to close is ignored.
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return str;
    }

    /**
     * Adding 256 to the unsigned byte gives 256 to 511, always three hex digits, and substring(1)
     * drops the leading 1 so each byte keeps its leading zero: 0x0A gives 266, "10a", "0a", and b
     * = -1 gives 511, "1ff", "ff". The whole string is upper-cased at the end.
     */
    private static String toHex(byte[] buffer) {
        String result = "";
        for (byte b : buffer) {
            result = result + Integer.toString((b & 255) + 256, 16).substring(1);
        }
        return result.toUpperCase();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels on teardown whether the task is pending or running; cancel(true) also interrupts
        // the worker thread, and the scan methods see the cancel at their next isCancelled()
        // check.
        if (this.scanTask != null && this.scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.scanTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Only a running scan is rolled back: every type is marked pending, all working and temp
        // stores are emptied and each check-time is reset to 0, so a later run redoes every type
        // instead of keeping a partial result.
        if (this.scanTask != null && this.scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.scanTask.cancel(true);
            this.prefs.setScanPendingImage(true);
            this.prefs.setScanPendingAudio(true);
            this.prefs.setScanPendingVideo(true);
            this.prefs.setScanPendingDoc(true);
            this.imageStore.deleteAll();
            this.tempImageStore.deleteAll();
            this.videoStore.deleteAll();
            this.tempVideoStore.deleteAll();
            this.audioStore.deleteAll();
            this.tempAudioStore.deleteAll();
            this.docStore.deleteAll();
            this.tempDocStore.deleteAll();
            this.prefs.setDbCheckTimeVideo(0);
            this.prefs.setDbCheckTimeAudio(0);
            this.prefs.setDbCheckTimeImage(0);
            this.prefs.setDbCheckTimeDoc(0);
            finish();
        }
        // Reached in both cases, so an idle screen simply closes.
        super.onBackPressed();
    }

    /**
     * Lists every image MediaStore reports on external storage as an unchecked CacheRecord with
     * display name, file path and size label. The do-while reads the first row before testing, so
     * an empty cursor throws on that read and the catch returns the empty list; a failure part-way
     * keeps the rows read so far.
     */
    private ArrayList<CacheRecord> queryImages() {
        ArrayList<CacheRecord> imageItemList = new ArrayList();
        String[] projection = new String[]{"_data", "_display_name", "_size"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            assert cursor != null;
            cursor.moveToFirst();
            do {
                CacheRecord item = new CacheRecord();
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long val = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                item.label = FileUtils.formatSize(val);
                item.checked = false;
                imageItemList.add(item);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageItemList;
    }

    /**
     * Same query as queryImages against the video table; a null cursor fails on moveToFirst inside
     * the try, so the method returns an empty list.
     */
    private ArrayList<CacheRecord> queryVideos() {
        ArrayList<CacheRecord> videoItemList = new ArrayList();
        String[] projection = new String[]{"_data", "_display_name", "_size"};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                CacheRecord item = new CacheRecord();
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long val = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                item.label = FileUtils.formatSize(val);
                item.checked = false;
                videoItemList.add(item);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoItemList;
    }

    /**
     * Same query as queryImages against the audio table.
     */
    private ArrayList<CacheRecord> queryAudio() {
        ArrayList<CacheRecord> audioItemList = new ArrayList();
        String[] projection = new String[]{"_data", "_display_name", "_size"};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            assert cursor != null;
            cursor.moveToFirst();
            do {
                CacheRecord item = new CacheRecord();
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long val = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                item.label = FileUtils.formatSize(val);
                item.checked = false;
                audioItemList.add(item);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioItemList;
    }

    /**
     * Accumulator that findDocuments fills across its recursive calls; loadDocuments resets it
     * before each walk, so results never carry over between scans.
     */
    public ArrayList<File> docFiles;
    /**
     * Unlike the MediaStore queries, each record here takes its size label from the file length
     * and also gets time from the file's lastModified value.
     */
    private ArrayList<CacheRecord> loadDocuments() {
        ArrayList<CacheRecord> imageItemList = new ArrayList();
        File f = new File(FileUtils.externalStorageDir);
        this.docFiles = new ArrayList();
        ArrayList<File> filearray = findDocuments(f);
        for (int i = 0; i < filearray.size(); i++) {
            CacheRecord item = new CacheRecord();
            item.name = filearray.get(i).getName();
            item.path = filearray.get(i).getAbsolutePath();
            item.label = FileUtils.formatSize(filearray.get(i).length());
            item.time = filearray.get(i).lastModified();
            item.checked = false;
            imageItemList.add(item);
        }
        System.out.println("ScanPromptActivity.getAllMedia imageItemList.size()= " + imageItemList.size());
        for (int j = 0; j < imageItemList.size(); j++) {
            System.out.println("ScanPromptActivity.getAllMedia uri : " + imageItemList.get(j).path);
        }
        return imageItemList;
    }

    /**
     * Walks dir depth-first and appends to docFiles each file whose name ends, ignoring case, in
     * .pdf, .txt, .xls, .xlsx, .doc or .docx; report.PDF in a subfolder is added, notes.md is not.
     * Recursive calls share that list, which is why their return values are discarded, and a null
     * from listFiles() (an unreadable directory or a non-directory) is skipped.
     */
    private ArrayList<File> findDocuments(File dir) {
        File[] fList = dir.listFiles();
        if (fList != null) {
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    findDocuments(fList[i]);
                } else if (fList[i].getName().toLowerCase().endsWith(".pdf") || fList[i].getName().toLowerCase().endsWith(".txt") || fList[i].getName().toLowerCase().endsWith(".xls") || fList[i].getName().toLowerCase().endsWith(".xlsx") || fList[i].getName().toLowerCase().endsWith(".doc") || fList[i].getName().toLowerCase().endsWith(".docx")) {
                    this.docFiles.add(fList[i]);
                    System.out.println("ScanPromptActivity.Search_Dir DocFile1: filename: " + fList[i].getName());
                }
            }
        }
        System.out.println("ScanPromptActivity.Search_Dir DocFile1: " + this.docFiles.size());
        return this.docFiles;
    }

    /* Hashes every video into one store, then copies the entries it reports into the result store. */
    private static List<CacheRecord> scanVideos(ScanPromptForAllActivity activity) {
        List<CacheRecord> scannedList = new ArrayList<>();
        // The whole scan is skipped and an empty list returned unless the video check-time is 0; a
        // completed pass sets it to 1, and onBackPressed or the rescan button in ScanVideoActivity
        // set it back to 0.
        if (activity.prefs.getDbCheckTimeVideo() == 0) {
            List<CacheRecord> videoList = activity.queryVideos();
            activity.itemCount = videoList.size();
            // The working store is emptied first so that it holds only this pass's entries.
            activity.videoStore.deleteAll();
            for (CacheRecord item : videoList) {
                // A null checksum from an unreadable file is still stored.
                String checksum = computeMd5(item.path);
                // After Back has cancelled the task, the file is not stored and the type stays
                // to be scanned.
                if (activity.scanTask.isCancelled()) {
                    return scannedList;
                }
                activity.videoStore.insertFile(item.name, item.path, checksum);
                scannedList.add(item);
            }
            // The temp store is replaced only after the loop completes, so until then it keeps the
            // previous scan's entries.
            activity.prefs.setDbCheckTimeVideo(1);
            activity.tempVideoStore.deleteAll();
            // The copy is taken from what videoStore returns, not from videoList.
            List<FileEntry> entries = activity.videoStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activity.tempVideoStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }
            activity.prefs.setScanPendingVideo(false);
            activity.prefs.clearRescanVid();
        }
        return scannedList;
    }

    /**
     * Same flow as scanVideos, using audioStore as the working store and tempAudioStore as the
     * copy.
     */
    private static List<CacheRecord> scanAudio(ScanPromptForAllActivity activity) {
        List<CacheRecord> scannedList = new ArrayList<>();
        if (activity.prefs.getDbCheckTimeAudio() == 0) {
            List<CacheRecord> audioList = activity.queryAudio();
            activity.itemCount = audioList.size();
            activity.audioStore.deleteAll();
            for (CacheRecord item : audioList) {
                String checksum = computeMd5(item.path);
                if (activity.scanTask.isCancelled()) {
                    return scannedList;
                }
                activity.audioStore.insertFile(item.name, item.path, checksum);
                scannedList.add(item);
            }
            activity.prefs.setDbCheckTimeAudio(1);
            activity.tempAudioStore.deleteAll();
            List<FileEntry> entries = activity.audioStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activity.tempAudioStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }
            // The audio pass ends by clearing the pending-audio flag and calling clearRescanAud.
            activity.prefs.setScanPendingAudio(false);
            activity.prefs.clearRescanAud();
        }
        return scannedList;
    }

    /**
     * Same flow as scanVideos, using imageStore as the working store and tempImageStore as the
     * copy.
     */
    private static List<CacheRecord> scanImages(ScanPromptForAllActivity activity) {
        List<CacheRecord> scannedList = new ArrayList<>();
        if (activity.prefs.getDbCheckTimeImage() == 0) {
            List<CacheRecord> imageList = activity.queryImages();
            activity.itemCount = imageList.size();
            activity.imageStore.deleteAll();
            for (CacheRecord item : imageList) {
                String checksum = computeMd5(item.path);
                if (activity.scanTask.isCancelled()) {
                    return scannedList;
                }
                activity.imageStore.insertFile(item.name, item.path, checksum);
                scannedList.add(item);
            }
            activity.prefs.setDbCheckTimeImage(1);
            activity.tempImageStore.deleteAll();
            List<FileEntry> entries = activity.imageStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activity.tempImageStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }
            activity.prefs.setScanPendingImage(false);
            // Images clear their rescan state with clearRescan() instead of a type-specific
            // method.
            activity.prefs.clearRescan();
        }
        return scannedList;
    }

    /**
     * Same flow as scanVideos, but it walks the file system for documents instead of querying
     * MediaStore. It uses docStore and tempDocStore.
     */
    private static List<CacheRecord> scanDocuments(ScanPromptForAllActivity activity) {
        List<CacheRecord> scannedList = new ArrayList<>();
        if (activity.prefs.getDbCheckTimeDoc() == 0) {
            // The document list comes from the file-system walk, not from MediaStore, and each
            // path is logged before hashing.
            List<CacheRecord> documentList = activity.loadDocuments();
            for (int i = 0; i < documentList.size(); i++) {
                System.out.println("AsynTaskForImage.doInBackground geturi=" + documentList.get(i).path);
            }
            activity.itemCount = documentList.size();
            activity.docStore.deleteAll();
            for (CacheRecord item : documentList) {
                String checksum = computeMd5(item.path);
                // String.valueOf turns a null checksum into the text null for the log.
                System.out.println("AsynTaskForImage.doInBackground cheksumfile = ".concat(String.valueOf(checksum)));
                if (activity.scanTask.isCancelled()) {
                    return scannedList;
                }
                activity.docStore.insertFile(item.name, item.path, checksum);
                scannedList.add(item);
            }
            activity.prefs.setDbCheckTimeDoc(1);
            activity.tempDocStore.deleteAll();
            List<FileEntry> entries = activity.docStore.getAllFiles();
            for (int i = 0; i < entries.size(); i++) {
                activity.tempDocStore.insertFile(entries.get(i).fileName, entries.get(i).filePath, entries.get(i).md5Hash);
            }
            activity.prefs.setScanPendingDoc(false);
            activity.prefs.clearRescanDoc();
        }
        return scannedList;
    }

    /**
     * Static nested, so it holds no implicit reference to the activity; each step reaches the
     * activity through activityRef.get().
     */
    static final class ScanTask extends AsyncTask<Integer, Integer, Void> {
        private WeakReference<ScanPromptForAllActivity> activityRef;

        private ScanTask(ScanPromptForAllActivity act) {
            this.activityRef = new WeakReference(act);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /* Each index range of the DB_LENGTH array selects the media type to scan. */
        @Override
        protected final Void doInBackground(Integer... params) {
            // Only the length of the DB_LENGTH array is used; its values are never read.
            int[] dbLengths = this.activityRef.get().intent.getExtras().getIntArray(this.activityRef.get().getResources().getString(R.string.DB_LENGTH));
            System.out.println("AsynTaskForAll.doInBackground db_Val.length=" + dbLengths.length);
            // Indexes 0 and 1 select videos, 2 and 3 audio, 4 and 5 images, and 6 and up
            // documents. With a length of 8, each scan method is called twice, and the second call
            // rescans only if its check-time still reads 0. With a length of 4, only videos and
            // audio are visited.
            for (int i = 0; i < dbLengths.length; i++) {
                // Stops between types after a cancel; the scan methods themselves check after each
                // file.
                if (isCancelled()) {
                    break;
                }
                if (i >= 0 && i <= 1) {
                    scanVideos(this.activityRef.get());
                    System.out.println("MainActivity.findAllDuplicates test 04 ");
                } else if (i > 1 && i <= 3) {
                    scanAudio(this.activityRef.get());
                    System.out.println("MainActivity.findAllDuplicates test 05 ");
                } else if (i > 3 && i <= 5) {
                    scanImages(this.activityRef.get());
                    System.out.println("MainActivity.findAllDuplicates test 06 ");
                } else if (i > 5 && i <= dbLengths.length) {
                    scanDocuments(this.activityRef.get());
                    System.out.println("MainActivity.findAllDuplicates test 07 ");
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            System.out.println("MainActivity.findAllDuplicates test 08 ");
            // AsyncTask calls this on the main thread only when the task was not cancelled, so the
            // result of a Back-press rollback never reaches here.
            AppPreferences appPrefs = this.activityRef.get().prefs;
            long currentTime = System.currentTimeMillis();
            // The full-scan time is written straight through the editor and committed
            // synchronously, before each type's last scan time is set to the current time.
            appPrefs.editor.putLong("last_full_scan_time", currentTime);
            appPrefs.editor.commit();
            this.activityRef.get().prefs.setLastImageScanTime(System.currentTimeMillis());
            this.activityRef.get().prefs.setLastVideoScanTime(System.currentTimeMillis());
            this.activityRef.get().prefs.setLastAudioScanTime(System.currentTimeMillis());
            this.activityRef.get().prefs.setLastDocScanTime(System.currentTimeMillis());
            // ScanAllActivity takes over, and finish() takes this screen off the back stack.
            Intent i = new Intent(this.activityRef.get(), ScanAllActivity.class);
            this.activityRef.get().startActivity(i);
            this.activityRef.get().finish();
            System.out.println("MainActivity.findAllDuplicates test 09 ");
        }
    }
}
