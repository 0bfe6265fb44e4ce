/*
 * Scans the device for duplicate images, videos, audio files or documents in the background and
 * posts a status-bar notification giving how many redundant copies it found. The constructor reads
 * the file type from the preferences and starts a chain of AsyncTasks. For each type, a hash task
 * lists the files and rebuilds that type's hash store with each file's MD5. A duplicate task then
 * groups rows with equal hashes and sets duplicateCount. On the main thread it either posts a
 * notification or, in all-types mode, saves the count in a static field and starts the next type,
 * running video, audio, image, then documents. After each duplicate pass the hash store is copied
 * into a second store that the next run may fall back on.
 */
package com.q4u.duplicatefilecleanercombined.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import app.fcm.NotificationKeys;
import app.fcm.render.Renderer;
import app.model.AppConstants;

import com.q4u.duplicatefilecleanercombined.R;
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
import com.q4u.duplicatefilecleanercombined.fragment.BaseFragment;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the context, the preferences and the eight stores, which the nested tasks reach through
 * weak references. The work starts from the constructor, so creating an instance is enough to run
 * a scan.
 */
public final class DuplicateNotificationHelper{

    /**
     * Serves the content resolver, the notification manager, string resources and the package name
     * to every step of the chain.
     */
    Context context;
    /**
     * Supplies the notification file type that picks the scan path, and receives the
     * first-full-scan flags that each hash task clears.
     */
    AppPreferences scanPreferences;

    /**
     * Each hash task empties one of these per-type stores and refills it with one row of name,
     * path and MD5 for each file found.
     */
    ImageDatabaseHelper imageHashStore;
    AudioDatabaseHelper audioHashStore;
    VideoDatabaseHelper videoHashStore;
    DocDatabaseHelper docHashStore;

    /**
     * These per-type stores hold a copy of the hash store taken at the end of the previous
     * duplicate pass. A find method reads them before that copy is refreshed, and may group their
     * rows in place of the hash store's.
     */
    TempImageDatabaseHelper imageDuplicateStore;
    TempAudioDatabaseHelper audioDuplicateStore;
    TempVideoDatabaseHelper videoDuplicateStore;
    TempDocDatabaseHelper docDuplicateStore;

    /**
     * Holds the redundant copies counted by the most recent find method: each group of n matching
     * files adds n - 1. Every find method resets it, and a duplicate task reads it in
     * onPostExecute right after its own doInBackground, so the value belongs to the type just
     * scanned.
     */
    int duplicateCount;

    /**
     * Channel names and descriptions for the single-type notifications; on API 26 and up they
     * label the channel created just before posting.
     */
    private String imageChannelName = "DuplicateImage";
    private String imageChannelDescription = "Duplicate Image Notification";

    private String videoChannelName = "DuplicateVideo";
    private String videoChannelDescription = "Duplicate Video Notification";

    private String audioChannelName = "DuplicateAudio";
    private String audioChannelDescription = "Duplicate Audio Notification";

    private String docChannelName = "DuplicateDoc";
    private String docChannelDescription = "Duplicate Doc Notification";

    /**
     * Per-type results of the all-types chain. They are static, so every instance shares them for
     * the life of the process; -1 means that type has not reported yet. The document step reads
     * all four to build the combined notification.
     */
    private static int duplicateVideoCount = -1;
    private static int duplicateAudioCount = -1;
    private static int duplicateImageCount = -1;
    private static int duplicateDocCount = -1;

    /**
     * Label and description for the channel of the combined all-types notification.
     */
    private String allChannelName = "DuplicateAll";
    private String allChannelDescription = "All Duplicate Notification";

    /**
     * Gathers the store singletons, then starts at most one task chain, chosen by the notification
     * file type; a type equal to none of the five constants starts nothing. The constructor
     * returns at once while the scan continues in AsyncTasks.
     */
    public DuplicateNotificationHelper(Context context) {

        this.context = context;
        scanPreferences = new AppPreferences(context);
        imageHashStore = ImageDatabaseHelper.getInstance(context);
        imageDuplicateStore = TempImageDatabaseHelper.getInstance(context);

        audioHashStore = AudioDatabaseHelper.getInstance(context);
        audioDuplicateStore = TempAudioDatabaseHelper.getInstance(context);

        videoHashStore = VideoDatabaseHelper.getInstance(context);
        videoDuplicateStore = TempVideoDatabaseHelper.getInstance(context);

        docHashStore = DocDatabaseHelper.getInstance(context);
        docDuplicateStore = TempDocDatabaseHelper.getInstance(context);

        System.out.println("NotificationDataHelper.NotificationDataHelper file type = "+scanPreferences.getNotificationFileType());
        // All-types mode starts with FetchAllTask, which queues the video hash task. Each single
        // type starts its own hash task, and that task then starts its duplicate task.
        if (scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
            new FetchAllTask(this).execute(new Integer[0]);
            System.out.println("fetchDataForAll test 00");
        } else if (scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_VIDEO)) {
            new VideoHashTask(this).execute(new Integer[0]);
        } else if (scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_AUDIO)) {
            new AudioHashTask(this).execute(new Integer[0]);
        } else if (scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_IMAGE)) {
            new ImageHashTask(this).execute(new Integer[0]);
        } else if (scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_DOCS)) {
            new DocHashTask(this).execute(new Integer[0]);
        }

    }

    /**
     * This method fetches all the images from the external media store and returns the complete list
     */
    private ArrayList<CacheRecord> queryImages() {

        ArrayList<CacheRecord> images = new ArrayList<>();
        // The projection asks only for path, display name and byte size; unlike the video and
        // audio queries, no modified time is read for images.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            // When the query returns null, or moveToFirst finds no rows, reading from the cursor
            // throws, the catch prints the error, and an empty or partial list is returned; the
            // cursor is closed in either case.
            cursor.moveToFirst();
            CacheRecord listItem;
            // The do-while reads the row moveToFirst landed on before advancing, so each row is
            // read once. The byte size becomes the record's label through FileUtils.formatSize.
            do {
                listItem = new CacheRecord();
                listItem.name = cursor.getString(cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                listItem.path = cursor.getString(cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                listItem.label = FileUtils.formatSize(totalSize);
                listItem.checked = false;

                images.add(listItem);
            } while (cursor.moveToNext());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return images;

    }

    /**
     * Reads the whole file at the given path in 1 KiB chunks and returns its MD5 as 32 uppercase
     * hex characters. Any failure, such as a missing or unreadable file, returns null. The find
     * methods skip null hashes, so such a file never joins a group.
     */
    private static String computeMd5(final String fullPath){
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fullPath);
            byte[] buffer	= new byte [1 * 1024];
            MessageDigest 	messageDigest = MessageDigest.getInstance("MD5");
            int				numRead = 0;

            // read returns -1 at end of file, which ends the loop; a read of 0 bytes adds nothing
            // to the digest.
            while(numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    messageDigest.update(buffer, 0, numRead);
            }
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on success and on failure, and an error from close is swallowed
            // so it cannot replace the value being returned.
            if (inputStream != null)
				try {
				    inputStream.close ();
				} catch (Exception e) {}
        }
    }

    /**
     * Turns each byte into exactly two hex digits. Masking with 0xff gives 0..255, and adding
     * 0x100 gives 256..511, whose base-16 form always has three digits; substring(1) drops the
     * leading 1. For example, byte 0x0A gives 266, then "10a", then "0a". The result is
     * upper-cased, so 16 digest bytes give 32 characters.
     */
    private static String toHex(byte [] data) {
        String result = "";
        for(int	i=0; i<data.length;	i++) {
            result +=
                    Integer.toString((data [i] & 0xff) + 0x100, 16).substring(1);
        }
        return result.toUpperCase();
    }

    /**
     * Groups the media entries whose stored MD5 hashes match and counts the redundant copies in duplicateCount
     */
    private HashMap<Integer, List<CacheRecord>> findImageDuplicates() {

        // Reset first so the count covers only images; it is added to only after the groups are
        // deduplicated below.
        duplicateCount = 0;
        HashMap<Integer, List<CacheRecord>> myMap1 = new HashMap<>();

        // The media store rows provide the records placed into the groups, while the stored rows
        // provide the hashes compared.
        List<CacheRecord> cacheRecords = queryImages();
        System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB 000 "+cacheRecords.size());
        List<CacheRecord> similarRecords = new ArrayList<>();

        List<FileEntry> fileList = imageHashStore.getAllFiles();
        // This is the snapshot copied from the hash store at the end of the previous image pass;
        // it is read here before the current pass overwrites it.
        List<FileEntry> fileListTemp = imageDuplicateStore.getAllFiles();
        System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB 00A "+fileList.size());
        try {
            // The previous snapshot replaces the freshly built hash rows whenever it has more
            // rows, for example 40 rows from the last run against 35 now.
            if (fileList.size() >= 0 && fileList.size() < fileListTemp.size()) {
                fileList = fileListTemp;
            }

            // Compares every hash row with every row, itself included, so n rows cost n squared
            // comparisons. If A and C share a hash and B has its own, i = 0 and i = 2 both build
            // the group [A, C], while i = 1 builds [B], which is dropped for having one member.
            for (int i = 0; i < fileList.size(); i++) {
                String k = fileList.get(i).md5Hash;
                for (int j = 0; j < fileList.size(); j++) {
                    String m = fileList.get(j).md5Hash;
                    // A null hash, as computeMd5 gives on failure, matches nothing, so its row
                    // forms no group and joins none.
                    if (m != null && k != null) {
                        if (k.equalsIgnoreCase(m)) {
                            // Row j stands for the media store entry with the same path; a row
                            // whose file the media store no longer lists is left out.
                            CacheRecord record = BaseFragment.recordFor(cacheRecords, fileList.get(j));
                            if (record != null) similarRecords.add(record);
                        }
                    }
                }
                // Only groups of two or more files are kept, each keyed by the index of the row
                // that built it.
                if (similarRecords.size() > 1) {
                    myMap1.put(i, similarRecords);
                }
                // A new list is needed because the one just filled may now be referenced from
                // myMap1.
                similarRecords = new ArrayList<>();
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        // Each group of n files was built n times, once from each member, with its records in the
        // same order. The HashSet compares lists element by element, so these copies collapse into
        // one entry when their records compare equal. The surviving groups are renumbered from 0
        // in myMap2.
        HashMap<Integer,List<CacheRecord>> myMap2 = new HashMap<>();
        HashSet hashSet = new HashSet();
        for ( Map.Entry entry : myMap1.entrySet() ) {
            hashSet.add(entry.getValue());
        }
        Integer i = 0;
        Iterator iterator = hashSet.iterator();

        while (iterator.hasNext()){
            List<CacheRecord> list = (List<CacheRecord>) iterator.next();
            myMap2.put(i,list);
            // Each group keeps one file and counts the rest as redundant: the group [A, C] from
            // the example adds 1, and a group of four adds 3.
            duplicateCount = duplicateCount + (list.size() - 1);
            i++;
        }

        return myMap2;

    }

    /**
     * This method fetches all the videos from the external media store and returns the complete list
     * @return returns the complete video list
     */
    private ArrayList<CacheRecord> queryVideos() {

        ArrayList<CacheRecord> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {

            // A null cursor or an empty result throws here or at the first read; the catch prints
            // it, and whatever rows were read so far are returned.
            cursor.moveToFirst();

            CacheRecord listItem;
            do {
                listItem = new CacheRecord();
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                listItem.path = cursor.getString(cursor .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                listItem.label = FileUtils.formatSize(totalSize);
                // The modified time is read from the file only when it exists on disk; otherwise
                // the record keeps whatever time CacheRecord starts with.
                File f = new File(listItem.path);
                if(f.exists())
                    listItem.time = f.lastModified();
                listItem.checked = false;
                videos.add(listItem);
            } while (cursor.moveToNext());

        }
        catch (Exception e){
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.getAllMedia exception occurs="+e);
        }
        finally {
            if (cursor != null) cursor.close();
        }
        return videos;

    }

    /**
     * Uses the same grouping as the image version over the video media rows and video stores, so
     * the previous snapshot wins whenever it holds more rows than the current hash store.
     */
    private HashMap<Integer, List<CacheRecord>> findVideoDuplicates() {

        duplicateCount = 0;
        HashMap<Integer, List<CacheRecord>> myMap1 = new HashMap<>();
        List<CacheRecord> cacheRecords = queryVideos();

        System.out.println("ImageRecyclerViewFragment.setVideoHashValFromDB 000 "+cacheRecords.size());
        List<CacheRecord> similarRecords = new ArrayList<>();
        List<FileEntry> fileList = videoHashStore.getAllFiles();
        List<FileEntry> fileListTemp = videoDuplicateStore.getAllFiles();
        System.out.println("ImageRecyclerViewFragment.setvideoHashValFromDB 00A "+fileList.size());

        try {
            // Example: 12 snapshot rows against 10 hash rows means the 12 older rows are grouped.
            if (fileList.size() >= 0 && fileList.size() < fileListTemp.size()) {
                fileList = fileListTemp;
            }

            // The same all-pairs match and n - 1 counting as for images apply here.
            for (int i = 0; i < fileList.size(); i++) {
                String k = fileList.get(i).md5Hash;
                for (int j = 0; j < fileList.size(); j++) {
                    String m = fileList.get(j).md5Hash;
                    if (m != null && k != null) {
                        if (k.equalsIgnoreCase(m)) {
                            CacheRecord record = BaseFragment.recordFor(cacheRecords, fileList.get(j));
                            if (record != null) similarRecords.add(record);
                        }
                    }
                }
                if (similarRecords.size() > 1) {
                    myMap1.put(i, similarRecords);
                }
                similarRecords = new ArrayList<>();
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        HashMap<Integer,List<CacheRecord>> myMap2 = new HashMap<>();
        HashSet hashSet = new HashSet();
        for ( Map.Entry entry : myMap1.entrySet() ) {
            hashSet.add(entry.getValue());
        }
        Integer i = 0;
        Iterator iterator = hashSet.iterator();

        while (iterator.hasNext()){
            List<CacheRecord> list = (List<CacheRecord>) iterator.next();
            myMap2.put(i,list);
            duplicateCount = duplicateCount + (list.size() - 1);
            i++;
        }
        return myMap2;

    }

    /**
     * This method fetches all the audios from the external media store and returns the complete list
     *
     * @return returns the complete audio list
     */
    private ArrayList<CacheRecord> queryAudio() {

        ArrayList<CacheRecord> audio = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {

            cursor.moveToFirst();

            CacheRecord listItem;
            do {
                listItem = new CacheRecord();
                listItem.name = cursor.getString(cursor .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                listItem.path = cursor.getString(cursor .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                listItem.label = FileUtils.formatSize(totalSize);
                // As with video, the time comes from the file itself and is set only when that
                // file exists.
                File f = new File(listItem.path);
                if(f.exists())
                    listItem.time = f.lastModified();
                listItem.checked = false;
                audio.add(listItem);
            } while (cursor.moveToNext());

        }
        catch (Exception e){
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.getAllMedia exception occurs="+e);
        }
        finally {
            if (cursor != null) cursor.close();
        }
        return audio;

    }

    /**
     * Groups audio files by hash like the image version, but picks its rows differently. The
     * stores are fetched through getInstance, and the snapshot replaces the current hash rows
     * whenever the hash store has fewer rows than the media store lists audio files.
     */
    private HashMap<Integer, List<CacheRecord>> findAudioDuplicates() {

        duplicateCount = 0;
        HashMap<Integer, List<CacheRecord>> myMap1 = new HashMap<>();
        List<CacheRecord> cacheRecords = queryAudio();

        List<CacheRecord> similarRecords = new ArrayList<>();
        List<FileEntry> fileList = AudioDatabaseHelper.getInstance(context).getAllFiles();

        // Example: with 50 audio files listed and 48 hash rows, the 48 rows are set aside and the
        // snapshot rows are grouped instead, whatever their count.
        if (fileList.size() >= 0 && fileList.size() < cacheRecords.size()) {
            fileList = TempAudioDatabaseHelper.getInstance(context).getAllFiles();
        }

        try {

            for (int i = 0; i < fileList.size(); i++) {
                String k = fileList.get(i).md5Hash;
                for (int j = 0; j < fileList.size(); j++) {
                    String m = fileList.get(j).md5Hash;
                    if (m != null && k != null) {
                        if (k.equalsIgnoreCase(m)) {
                            CacheRecord record = BaseFragment.recordFor(cacheRecords, fileList.get(j));
                            if (record != null) similarRecords.add(record);
                        }
                    }
                }
                if (similarRecords.size() > 1) {
                    myMap1.put(i, similarRecords);
                }
                similarRecords = new ArrayList<>();
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        HashMap<Integer,List<CacheRecord>> myMap2 = new HashMap<>();
        HashSet hashSet = new HashSet();
        for ( Map.Entry entry : myMap1.entrySet() ) {
            hashSet.add(entry.getValue());
        }
        Integer i = 0;
        Iterator iterator = hashSet.iterator();

        while (iterator.hasNext()){
            List<CacheRecord> list = (List<CacheRecord>) iterator.next();
            myMap2.put(i,list);
            duplicateCount = duplicateCount + (list.size() - 1);
            i++;
        }
        System.out.println("NotificationDataHelper.setAudioHashValFromDB myMap1 size = "+myMap2.size());
        return myMap2;

    }

    /**
     * This function recursively scans the external storage directory and returns the list of documents found there
     *
     * @return returns the complete documents list*/
    private ArrayList<CacheRecord> scanDocuments() {

        // Document records come from walking the external storage tree, not from the media store.
        ArrayList<CacheRecord> documents = new ArrayList<>();
        File root = new File(FileUtils.externalStorageDir);
        // docFiles must be emptied before each walk because scanDocumentDir appends to this shared
        // field; otherwise files from an earlier call would be listed again.
        docFiles = new ArrayList<>();
        ArrayList<File> fileArrayList = scanDocumentDir(root);

        // Each record takes its label from the file's length and its time from the file's modified
        // time.
        for (int i = 0; i < fileArrayList.size(); i++) {
            CacheRecord listItem = new CacheRecord();
            listItem.name = fileArrayList.get(i).getName();
            listItem.path = fileArrayList.get(i).getAbsolutePath();
            listItem.label = FileUtils.formatSize(fileArrayList.get(i).length());
            listItem.time = fileArrayList.get(i).lastModified();
            listItem.checked = false;
            documents.add(listItem);
        }

        return documents;

    }

    /**
     * Shared result list, filled by every level of the recursive walk.
     */
    private ArrayList<File> docFiles;
    /**
     * Walks the tree depth first and collects files whose lower-cased names end in .pdf, .txt,
     * .xls, .xlsx, .doc or .docx. The recursive calls' return values are ignored because every
     * level returns this same shared list. listFiles gives null for a directory that cannot be
     * read, and that directory is skipped.
     */
    private ArrayList<File> scanDocumentDir(File root){

        File[] fileArray = root.listFiles();
        if (fileArray != null) {

            for (int i = 0; i <fileArray.length ; i++) {

                // Directories recurse, and other entries are matched by name only: REPORT.PDF
                // matches, and file contents are never inspected.
                if (fileArray[i].isDirectory())
                    scanDocumentDir(fileArray[i]);
                else if (fileArray[i].getName().toLowerCase().endsWith(".pdf") ||
                        fileArray[i].getName().toLowerCase().endsWith(".txt") ||
                        fileArray[i].getName().toLowerCase().endsWith(".xls") ||
                        fileArray[i].getName().toLowerCase().endsWith(".xlsx") ||
                        fileArray[i].getName().toLowerCase().endsWith(".doc") ||
                        fileArray[i].getName().toLowerCase().endsWith(".docx")) {
                    docFiles.add(fileArray[i]);
                    System.out.println("ScanPromptActivity.Search_Dir DocFile1: " + "filename: " + fileArray[i].getName());
                }
            }
        }
        System.out.println("ScanPromptActivity.Search_Dir DocFile1: "+docFiles.size());
        return docFiles;

    }

    /**
     * Groups documents by hash like the audio version: the snapshot replaces the current hash rows
     * when the hash store has fewer rows than the directory walk found. The records come from a
     * new walk, so files added since hashing can appear in the list yet belong to no group.
     */
    private HashMap<Integer, List<CacheRecord>> findDocDuplicates() {

        duplicateCount = 0;
        HashMap<Integer, List<CacheRecord>> myMap1 = new HashMap<>();
        List<CacheRecord> cacheRecords = scanDocuments();
        List<CacheRecord> similarRecords = new ArrayList<>();

        List<FileEntry> fileList = DocDatabaseHelper.getInstance(context).getAllFiles();

        if (fileList.size() >= 0 && fileList.size() < cacheRecords.size()) {
            fileList = TempDocDatabaseHelper.getInstance(context).getAllFiles();
        }

        try {

            for (int i = 0; i < fileList.size(); i++) {
                String k = fileList.get(i).md5Hash;
                for (int j = 0; j < fileList.size(); j++) {
                    String m = fileList.get(j).md5Hash;
                    if (m != null && k != null) {
                        if (k.equalsIgnoreCase(m)) {
                            CacheRecord record = BaseFragment.recordFor(cacheRecords, fileList.get(j));
                            if (record != null) similarRecords.add(record);
                        }
                    }
                }
                if (similarRecords.size() > 1) {
                    myMap1.put(i, similarRecords);
                }
                similarRecords = new ArrayList<>();
            }
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("ImageRecyclerViewFragment.setImageHashValFromDB exception occurs="+e);
        }

        HashMap<Integer,List<CacheRecord>> myMap2 = new HashMap<>();
        HashSet hashSet = new HashSet();
        for ( Map.Entry entry : myMap1.entrySet() ) {
            hashSet.add(entry.getValue());
        }
        Integer i = 0;
        Iterator iterator = hashSet.iterator();

        while (iterator.hasNext()){
            List<CacheRecord> list = (List<CacheRecord>) iterator.next();
            myMap2.put(i,list);
            i++;
            // Same n - 1 count as the other types; a group of two identical PDFs adds 1.
            duplicateCount = duplicateCount + (list.size() - 1);
            System.out.println();
        }
        return myMap2;

    }

    /**
     * First step for images: rebuilds the image hash store from the media store, then starts
     * ImageDuplicateTask, which has to run afterwards because it reads the rows written here. The
     * weak reference lets the helper be collected while work is pending.
     */
    static final class ImageHashTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        ImageHashTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        /**
         * Empties the store before inserting, so rows for files removed since the last scan do not
         * linger. Every listed file gets a row, with a null hash if it could not be read. The
         * returned count equals the number of records listed.
         */
        @Override
        public final Object doInBackground(Object... params) {

            List<CacheRecord> templist = new ArrayList<>();
            List<CacheRecord> cacheRecords = ownerRef.get().queryImages();
            ownerRef.get().imageHashStore.deleteAll();
            for (CacheRecord cacheRecord : cacheRecords) {
                String md5 = computeMd5(cacheRecord.path);
                ownerRef.get().imageHashStore.insertFile(cacheRecord.name, cacheRecord.path, md5);
                templist.add(cacheRecord);
            }
            System.out.println("AsynTaskForImage.doInBackground return templist=" + templist.size());
            return templist.size();

        }

        /**
         * Runs on the main thread: clears the image first-full-scan flag, then starts the
         * duplicate pass.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((Integer) result);

            ownerRef.get().scanPreferences.setFirstFullScan(false);
            if (ownerRef.get() != null) {
                new ImageDuplicateTask(ownerRef.get()).execute(new Void[0]);
            }

        }

    }

    /**
     * Second step for images: finds the groups in the background, then on the main thread reports
     * the count and refreshes the snapshot store. In all-types mode it is the third link and hands
     * over to DocHashTask.
     */
    static final class ImageDuplicateTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        ImageDuplicateTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The map is passed to the superclass in onPostExecute; the reporting there works from
         * duplicateCount.
         */
        @Override
        public final Object doInBackground(Object... params) {
            return ownerRef.get().findImageDuplicates();
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((HashMap<Integer, List<CacheRecord>>) result);
            System.out.println("AsynTaskForImageNotify.onPostExecute123");

            // The all-types chain goes on even when no duplicates are found; a single type is
            // reported only when it has duplicates.
            if (ownerRef.get().duplicateCount > 0 || ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                // In all-types mode the image count is saved to the static field before
                // DocHashTask starts, since the next find method resets duplicateCount.
                if (ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                    duplicateImageCount = ownerRef.get().duplicateCount;
                    System.out.println("test duplicate for image="+duplicateImageCount);
                    new DocHashTask(ownerRef.get()).execute(new Integer[0]);
                    System.out.println("fetchDataForAll test 04");
                } else {
                    NotificationManager notificationManager = (NotificationManager) ownerRef.get().context.getSystemService(Context.NOTIFICATION_SERVICE);

                    //this is an intent for notification presentative
                    Intent webIntent = new Intent(AppConstants.launchAction);
                    webIntent.addCategory(ownerRef.get().context.getPackageName());
                    webIntent.putExtra(NotificationKeys.valueKey, NotificationKeys.splashLaunchKey);
                    // Request code 0 with FLAG_UPDATE_CURRENT means an existing pending intent for
                    // the same launch intent is reused, with its extras replaced.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ownerRef.get().context, 0,webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    //notification channel is required for API >= 26
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        // Every channel in this file uses the same id from a string resource, so
                        // on API 26 and up each create call updates that one channel's name and
                        // description rather than adding a second channel.
                        NotificationChannel notificationChannel = new NotificationChannel(ownerRef.get().context.getResources().getString(R.string.fcm_defaultSenderId), ownerRef.get().imageChannelName, importance);
                        notificationChannel.setDescription(ownerRef.get().imageChannelDescription);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // The text shows the redundant copies, not the files involved: three identical
                    // photos give "2 Duplicate Image found..".
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ownerRef.get().context).setContentTitle(ownerRef.get().context.getResources().getString(R.string.app_name)).setContentText(ownerRef.get().duplicateCount+" Duplicate Image found..");
                    mBuilder.setContentIntent(pendingIntent);

                    //if API >= 21 then set small icon as normal icon else as main icon
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mBuilder.setSmallIcon(R.drawable.status_app_icon);
                    }else{
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }

                    // The content intent is set again on the built notification, and the sound and
                    // vibration defaults are added before posting.
                    Notification notification = Renderer.withChannel(ownerRef.get().context, mBuilder.build());
                    notification.contentIntent = pendingIntent;
                    // Hide the notification after its selected
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults|= Notification.DEFAULT_VIBRATE;

                    // Every notification here uses id 0, so each post replaces the previous one
                    // from this helper.
                    notificationManager.notify(0, notification);
                }
            }
            System.out.println("inside onPost");
            // Runs whether or not a notification was posted: the snapshot store is cleared and
            // refilled with the current hash rows, which the next image pass may fall back on.
            ownerRef.get().imageDuplicateStore.deleteAll();

            List<FileEntry> fileList = ownerRef.get().imageHashStore.getAllFiles();
            System.out.println("AsynTaskForImage.doInBackground fileListTemp.size="+fileList.size());
            for (int i=0; i<fileList.size(); i++){
                ownerRef.get().imageDuplicateStore.insertFile(fileList.get(i).fileName, fileList.get(i).filePath, fileList.get(i).md5Hash);
            }

        }
    }

    /**
     * First step for videos and the head of the all-types chain; rebuilds the video hash store,
     * then starts VideoDuplicateTask.
     */
    static final class VideoHashTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        VideoHashTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        /**
         * As for images, the store is emptied first and every listed video gets a row, with a null
         * hash if its file could not be read.
         */
        @Override
        public final Object doInBackground(Object... params) {

            List<CacheRecord> templist = new ArrayList<>();
            List<CacheRecord> cacheRecords = ownerRef.get().queryVideos();
            ownerRef.get().videoHashStore.deleteAll();
            for (CacheRecord cacheRecord : cacheRecords) {
                String md5 = computeMd5(cacheRecord.path);
                ownerRef.get().videoHashStore.insertFile(cacheRecord.name, cacheRecord.path, md5);
                templist.add(cacheRecord);
            }
            System.out.println("AsynTaskForImage.doInBackground return templist=" + templist.size());
            return templist.size();

        }

        /**
         * Clears the video first-full-scan flag on the main thread, then queues the duplicate
         * pass.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((Integer) result);
            ownerRef.get().scanPreferences.setFirstFullScanVid(false);
            if (ownerRef.get() != null) {
                new VideoDuplicateTask(ownerRef.get()).execute(new Void[0]);
            }
        }

    }

    /**
     * Finds video groups. In all-types mode it saves the video count and starts AudioHashTask;
     * otherwise it notifies only when duplicates exist. Either way it then refreshes the video
     * snapshot store.
     */
    static final class VideoDuplicateTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        VideoDuplicateTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object... params) {
            return ownerRef.get().findVideoDuplicates();
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((HashMap<Integer, List<CacheRecord>>) result);

            System.out.println("AsynTaskForVideoNotify.onPostExecute val = "+ownerRef.get().duplicateCount);

            if(ownerRef.get().duplicateCount>0 || ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                // Video is the first type of the all-types chain, so its count is saved before the
                // audio pass resets duplicateCount.
                if (ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                    duplicateVideoCount = ownerRef.get().duplicateCount;
                    System.out.println("test duplicate for video="+duplicateVideoCount);
                    new AudioHashTask(ownerRef.get()).execute(new Integer[0]);
                } else {
                    NotificationManager notificationManager = (NotificationManager) ownerRef.get().context.getSystemService(Context.NOTIFICATION_SERVICE);

                    //this is an intent for notification presentative
                    Intent webIntent = new Intent(AppConstants.launchAction);
                    webIntent.addCategory(ownerRef.get().context.getPackageName());
                    webIntent.putExtra(NotificationKeys.valueKey, NotificationKeys.splashLaunchKey);
                    PendingIntent pendingIntent = PendingIntent.getActivity(ownerRef.get().context, 0,webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    //notification channel is required for API >= 26
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel notificationChannel = new NotificationChannel(ownerRef.get().context.getResources().getString(R.string.fcm_defaultSenderId), ownerRef.get().videoChannelName, importance);
                        notificationChannel.setDescription(ownerRef.get().videoChannelDescription);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Example: two copies of one clip plus three of another give 1 + 2 = 3 in the
                    // text.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ownerRef.get().context).setContentTitle(ownerRef.get().context.getResources().getString(R.string.app_name)).setContentText(ownerRef.get().duplicateCount+" Duplicate Video found..");
                    mBuilder.setContentIntent(pendingIntent);

                    //if API >= 21 then set small icon as normal icon else as main icon
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mBuilder.setSmallIcon(R.drawable.status_app_icon);
                    }else{
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }

                    Notification notification = Renderer.withChannel(ownerRef.get().context, mBuilder.build());
                    notification.contentIntent = pendingIntent;
                    // Hide the notification after its selected
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults|= Notification.DEFAULT_VIBRATE;

                    notificationManager.notify(0, notification);
                }
            }
            System.out.println("inside onPost");
            // The snapshot refresh happens after the hand-over above, so the audio pass, already
            // queued, does not read the video stores.
            ownerRef.get().videoDuplicateStore.deleteAll();

            List<FileEntry> fileList = ownerRef.get().videoHashStore.getAllFiles();
            System.out.println("AsynTaskForImage.doInBackground fileListTemp.size="+fileList.size());
            for (int i=0; i<fileList.size(); i++){
                ownerRef.get().videoDuplicateStore.insertFile(fileList.get(i).fileName, fileList.get(i).filePath, fileList.get(i).md5Hash);
            }

        }
    }

    /**
     * Audio hash step: in all-types mode it follows the video results and leads to
     * AudioDuplicateTask.
     */
    static final class AudioHashTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        AudioHashTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        /**
         * Rebuilds the audio hash store from the media store listing, one row per file, after
         * emptying it.
         */
        @Override
        public final Object doInBackground(Object... params) {

            List<CacheRecord> templist = new ArrayList<>();
            List<CacheRecord> cacheRecords = ownerRef.get().queryAudio();
            ownerRef.get().audioHashStore.deleteAll();
            for (CacheRecord cacheRecord : cacheRecords) {
                String md5 = computeMd5(cacheRecord.path);
                ownerRef.get().audioHashStore.insertFile(cacheRecord.name, cacheRecord.path, md5);
                templist.add(cacheRecord);
            }
            System.out.println("AsynTaskForImage.doInBackground return templist=" + templist.size());
            return templist.size();

        }

        /**
         * Clears the audio first-full-scan flag, then starts the audio duplicate pass.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((Integer) result);
            ownerRef.get().scanPreferences.setFirstFullScanAud(false);
            if (ownerRef.get() != null) {
                new AudioDuplicateTask(ownerRef.get()).execute(new Void[0]);
            }
        }

    }

    /**
     * Finds audio groups. In all-types mode it saves the audio count and starts ImageHashTask;
     * otherwise it posts the audio notification when the count is above zero.
     */
    static final class AudioDuplicateTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        AudioDuplicateTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object... params) {
            return ownerRef.get().findAudioDuplicates();
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((HashMap<Integer, List<CacheRecord>>) result);

            if (ownerRef.get().duplicateCount > 0 || ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                if (ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                    // Saved before ImageHashTask runs, because findImageDuplicates resets the
                    // shared duplicateCount.
                    duplicateAudioCount = ownerRef.get().duplicateCount;
                    System.out.println("test duplicate for audio="+duplicateAudioCount);
                    new ImageHashTask(ownerRef.get()).execute(new Integer[0]);
                    System.out.println("fetchDataForAll test 03");
                } else {
                    NotificationManager notificationManager = (NotificationManager) ownerRef.get().context.getSystemService(Context.NOTIFICATION_SERVICE);

                    //this is an intent for notification presentative
                    Intent webIntent = new Intent(AppConstants.launchAction);
                    webIntent.addCategory(ownerRef.get().context.getPackageName());
                    webIntent.putExtra(NotificationKeys.valueKey, NotificationKeys.splashLaunchKey);
                    PendingIntent pendingIntent = PendingIntent.getActivity(ownerRef.get().context, 0,webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    //notification channel is required for API >= 26
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel notificationChannel = new NotificationChannel(ownerRef.get().context.getResources().getString(R.string.fcm_defaultSenderId), ownerRef.get().audioChannelName, importance);
                        notificationChannel.setDescription(ownerRef.get().audioChannelDescription);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ownerRef.get().context).setContentTitle(ownerRef.get().context.getResources().getString(R.string.app_name)).setContentText(ownerRef.get().duplicateCount+" Duplicate Audio found..");
                    mBuilder.setContentIntent(pendingIntent);

                    //if API >= 21 then set small icon as normal icon else as main icon
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mBuilder.setSmallIcon(R.drawable.status_app_icon);
                    }else{
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }

                    Notification notification = Renderer.withChannel(ownerRef.get().context, mBuilder.build());
                    notification.contentIntent = pendingIntent;
                    // Hide the notification after its selected
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults|= Notification.DEFAULT_VIBRATE;

                    notificationManager.notify(0, notification);
                }
            }
            System.out.println("inside onPost");
            // Refreshes the audio snapshot from the hash rows just grouped, for the next audio
            // pass to compare against.
            ownerRef.get().audioDuplicateStore.deleteAll();

            List<FileEntry> fileList = ownerRef.get().audioHashStore.getAllFiles();
            System.out.println("AsynTaskForImage.doInBackground fileListTemp.size="+fileList.size());
            for (int i=0; i<fileList.size(); i++){
                ownerRef.get().audioDuplicateStore.insertFile(fileList.get(i).fileName, fileList.get(i).filePath, fileList.get(i).md5Hash);
            }

        }
    }

    /**
     * Document hash step. Unlike the media types, the files come from walking the external storage
     * tree, and the walk may visit many directories before any hashing starts.
     */
    static final class DocHashTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        DocHashTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        /**
         * Each document found is read in full by computeMd5, so time grows with total file size as
         * well as file count.
         */
        @Override
        public final Object doInBackground(Object... params) {

            List<CacheRecord> templist = new ArrayList<>();
            List<CacheRecord> cacheRecords = ownerRef.get().scanDocuments();
            ownerRef.get().docHashStore.deleteAll();
            for (CacheRecord cacheRecord : cacheRecords) {
                String md5 = computeMd5(cacheRecord.path);
                ownerRef.get().docHashStore.insertFile(cacheRecord.name, cacheRecord.path, md5);
                templist.add(cacheRecord);
            }
            System.out.println("AsynTaskForImage.doInBackground return templist=" + templist.size());
            return templist.size();

        }

        /**
         * Clears the document first-full-scan flag, then starts the document duplicate pass.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((Integer) result);
            ownerRef.get().scanPreferences.setFirstFullScanDoc(false);
            if (ownerRef.get() != null) {
                new DocDuplicateTask(ownerRef.get()).execute(new Void[0]);
            }
        }

    }

    /**
     * Last step of every document scan and of the all-types chain. In all-types mode it posts the
     * one combined notification instead of starting another task.
     */
    static final class DocDuplicateTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        DocDuplicateTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object... params) {
            return ownerRef.get().findDocDuplicates();
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((HashMap<Integer, List<CacheRecord>>) result);

            if (ownerRef.get().duplicateCount > 0 || ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                if (ownerRef.get().scanPreferences.getNotificationFileType().equals(FileUtils.FILE_TYPE_ALL)) {
                    // The document count goes straight into its static field; no later step resets
                    // it before the check below.
                    duplicateDocCount = ownerRef.get().duplicateCount;
                    System.out.println("test duplicate for doc="+duplicateDocCount);

                    System.out.println("NotificationDataHelper.fetchDataForAll dupli_vid_val="+duplicateVideoCount);
                    System.out.println("NotificationDataHelper.fetchDataForAll dupli_aud_val="+duplicateAudioCount);
                    System.out.println("NotificationDataHelper.fetchDataForAll dupli_doc_val="+duplicateDocCount);
                    System.out.println("NotificationDataHelper.fetchDataForAll dupli_img_val="+duplicateImageCount);

                    // Every type of the chain stored its count, zero included, so the combined
                    // notification is posted when any type has duplicates.
                    if(duplicateVideoCount > 0 || duplicateAudioCount > 0 || duplicateDocCount > 0 || duplicateImageCount > 0){

                        NotificationManager notificationManager = (NotificationManager) ownerRef.get().context.getSystemService(Context.NOTIFICATION_SERVICE);

                        //this is an intent for notification presentative
                        Intent webIntent = new Intent(AppConstants.launchAction);
                        webIntent.addCategory(ownerRef.get().context.getPackageName());
                        webIntent.putExtra(NotificationKeys.valueKey, NotificationKeys.splashLaunchKey);
                        PendingIntent pendingIntent = PendingIntent.getActivity(ownerRef.get().context, 0,webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        //notification channel is required for API >= 26
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel notificationChannel = new NotificationChannel(ownerRef.get().context.getResources().getString(R.string.fcm_defaultSenderId), ownerRef.get().allChannelName, importance);
                            notificationChannel.setDescription(ownerRef.get().allChannelDescription);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        // Example: video 2, audio 0, image 3 and documents 0 give "2 Duplicate
                        // Video, 0 Duplicate Audio, 3 Duplicate Images, 0 Duplicate Document
                        // found.."; types with zero are still listed.
                        String notifyTextAll = duplicateVideoCount+" Duplicate Video, "+duplicateAudioCount+" Duplicate Audio, "+duplicateImageCount+" Duplicate Images, "+duplicateDocCount+" Duplicate Document found..";
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ownerRef.get().context).setContentTitle(ownerRef.get().context.getResources().getString(R.string.app_name)).setContentText(notifyTextAll);
                        // BigTextStyle lets the long combined text show in full when the
                        // notification is expanded.
                        NotificationCompat.BigTextStyle bigStyleAll = new NotificationCompat.BigTextStyle();
                        bigStyleAll.bigText(notifyTextAll);
                        bigStyleAll.setBigContentTitle(ownerRef.get().context.getResources().getString(R.string.app_name));
                        mBuilder.setStyle(bigStyleAll);
                        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                        mBuilder.setContentIntent(pendingIntent);

                        //if API >= 21 then set small icon as normal icon else as main icon
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            mBuilder.setSmallIcon(R.drawable.status_app_icon);
                        }else{
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        }

                        Notification notification = Renderer.withChannel(ownerRef.get().context, mBuilder.build());
                        notification.contentIntent = pendingIntent;
                        // Hide the notification after its selected
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.defaults|= Notification.DEFAULT_VIBRATE;

                        notificationManager.notify(0, notification);
                    }
                } else {
                    // In single-document mode this branch is reached only when duplicateCount is
                    // above zero, and the notification names documents alone.
                    NotificationManager notificationManager = (NotificationManager) ownerRef.get().context.getSystemService(Context.NOTIFICATION_SERVICE);

                    //this is an intent for notification presentative
                    Intent webIntent = new Intent(AppConstants.launchAction);
                    webIntent.addCategory(ownerRef.get().context.getPackageName());
                    webIntent.putExtra(NotificationKeys.valueKey, NotificationKeys.splashLaunchKey);
                    PendingIntent pendingIntent = PendingIntent.getActivity(ownerRef.get().context, 0,webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    //notification channel is required for API >= 26
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel notificationChannel = new NotificationChannel(ownerRef.get().context.getResources().getString(R.string.fcm_defaultSenderId), ownerRef.get().docChannelName, importance);
                        notificationChannel.setDescription(ownerRef.get().docChannelDescription);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ownerRef.get().context).setContentTitle(ownerRef.get().context.getResources().getString(R.string.app_name)).setContentText(ownerRef.get().duplicateCount+" Duplicate Document found..");
                    mBuilder.setContentIntent(pendingIntent);

                    //if API >= 21 then set small icon as normal icon else as main icon
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mBuilder.setSmallIcon(R.drawable.status_app_icon);
                    }else{
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }

                    Notification notification = Renderer.withChannel(ownerRef.get().context, mBuilder.build());
                    notification.contentIntent = pendingIntent;
                    // Hide the notification after its selected
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults|= Notification.DEFAULT_VIBRATE;

                    notificationManager.notify(0, notification);
                }
            }
            System.out.println("inside onPost");
            // The document snapshot is refreshed on every run, including all-types runs that post
            // nothing.
            ownerRef.get().docDuplicateStore.deleteAll();

            List<FileEntry> fileList = ownerRef.get().docHashStore.getAllFiles();
            System.out.println("AsynTaskForImage.doInBackground fileListTemp.size="+fileList.size());
            for (int i=0; i<fileList.size(); i++){
                ownerRef.get().docDuplicateStore.insertFile(fileList.get(i).fileName, fileList.get(i).filePath, fileList.get(i).md5Hash);
            }

        }
    }

    /**
     * Entry point of all-types mode: it queues VideoHashTask, the head of the chain video, audio,
     * image, documents. It returns null, and onPostExecute passes that through the Integer cast
     * unchanged.
     */
    static final class FetchAllTask extends AsyncTask {

        private WeakReference<DuplicateNotificationHelper> ownerRef;

        FetchAllTask(DuplicateNotificationHelper duplicateNotificationHelper){
            ownerRef = new WeakReference<>(duplicateNotificationHelper);
        }

        @Override
        public final Object doInBackground(Object... params) {
            // The rest of the chain is driven by each duplicate task's onPostExecute, not by this
            // task, which ends once the first hash task is queued.
            new VideoHashTask(ownerRef.get()).execute(new Integer[0]);
            System.out.println("fetchDataForAll test 01");

            return null;

        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((Integer) result);
        }

    }

}
