/*
 * Tests the duplicate scan screens. For each type 0 to 3, real files are written to a scan folder
 * under FileUtils.externalStorageDir and listed in FakeMediaStore. A scan activity is then
 * started, and the test checks the eight file stores, the scan state in AppPreferences and which
 * results screen was started. AsyncTask work either runs inline, through the executor set in
 * setUp, or is held in queued so the test can press Back before or during it. Named pipes stall a
 * scan in the middle of hashing, so Back can arrive while a file is being read.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.DuplicateResultsTest.FakeMediaStore;
import com.q4u.duplicatefilecleanercombined.database.*;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The duplicate scans of one type (ScanPromptActivity) and of all types (ScanPromptForAllActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScanPromptTest {
    /**
     * Expected hash strings: expected() pairs A with the two files written with content a, and B
     * with the one written with b.
     */
    static final String A = "0CC175B9C0F1B6A831C399E269772661", B = "92EB5FFEE6AE2FEC3AD71C777531578F";
    // store order: video, video temp, audio, audio temp, image, image temp, doc, doc temp
    static final String[] KINDS = {"video", "audio", "images", null};
    /**
     * Like KINDS, these are indexed by type t: the file extension, the MIME resource sent as the
     * FILE_TYPE extra, and the results screen a finished scan of that type should open.
     */
    static final String[] EXT = {".mp4", ".mp3", ".jpg", ".txt"};
    static final int[] MIME = {R.string.MIME_TYPE_VID, R.string.MIME_TYPE_AUD, R.string.MIME_TYPE_IMAGE, R.string.MIME_TYPE_DOC};
    static final Class<?>[] SCREEN = {ScanVideoActivity.class, ScanAudioActivity.class, ScanImageActivity.class, ScanDocActivity.class};

    private Application app;
    private File dir;
    /**
     * Filled when the AsyncTask executor is overridden with queued::add; tasks held here run only
     * when a test takes one out, as backWhileHashing does.
     */
    private final List<Runnable> queued = new ArrayList<>();

    @Before
    public void setUp() {
        Stores.reset();
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Running AsyncTask work inline on the calling thread makes a scan finish inside start(),
        // before any assertion runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(FileUtils.externalStorageDir, "scan");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        // Deletes pipes as well as files, so the next test's putFiles and mkfifo start from an
        // empty folder.
        for (File f : dir.listFiles()) f.delete();
    }

    /** Two copies and one unique file of type t (0 video .. 3 doc) on storage and in the media store. */
    private void putFiles(int t) throws Exception {
        // Each pair is a name suffix and its content: for t=2 this writes 2x1.jpg and 2x2.jpg
        // holding a and 2x3.jpg holding b, giving one duplicate pair and one unique file.
        for (String[] nc : new String[][]{{"x1", "a"}, {"x2", "a"}, {"x3", "b"}}) {
            File f = new File(dir, t + nc[0] + EXT[t]);
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(nc[1].getBytes("UTF-8")); }
            if (KINDS[t] == null) continue;
            // The list for a table is created on first use, so later calls for the same type add
            // to it.
            if (!FakeMediaStore.rows.containsKey(KINDS[t])) FakeMediaStore.rows.put(KINDS[t], new ArrayList<File>());
            FakeMediaStore.rows.get(KINDS[t]).add(f);
        }
    }

    /** A named pipe of type t among its files: hashing it waits until the test writes to it. */
    private File pipe(int t) throws Exception {
        File f = new File(dir, t + "pipe" + EXT[t]);
        // waitFor makes sure the pipe exists before any scan can list it.
        new ProcessBuilder("mkfifo", f.getPath()).start().waitFor();
        // Adds to the list that putFiles made for this type, so putFiles(t) must be called first.
        if (KINDS[t] != null) FakeMediaStore.rows.get(KINDS[t]).add(f);
        return f;
    }

    /** Runs the queued scan on a thread of its own and presses Back while the scan reads the pipe. */
    private void backWhileHashing(Activity activity, File pipe) throws Exception {
        // Takes the oldest queued task, the scan queued by start(), and runs it on a real thread,
        // because its read of the pipe blocks until data or end of file arrives.
        Thread scan = new Thread(queued.remove(0));
        scan.start();
        try (FileOutputStream writer = new FileOutputStream(pipe)) {   // opens once the scan has opened the pipe
            activity.onBackPressed();
        }
        // Closing the writer sent end of file, so the blocked read returns and the scan thread can
        // finish; the idle then runs whatever it posted to the main thread.
        scan.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> expected(int t) {
        // Already in sorted order, to match rows(); for t=1 the list is 1x1.mp3=A, 1x2.mp3=A,
        // 1x3.mp3=B.
        return Arrays.asList(t + "x1" + EXT[t] + "=" + A, t + "x2" + EXT[t] + "=" + A, t + "x3" + EXT[t] + "=" + B);
    }

    /**
     * Reads all eight stores fresh each call: index 2t is the main store for type t and 2t+1 is
     * its temp store.
     */
    private List<List<FileEntry>> stores() {
        return Arrays.asList(VideoDatabaseHelper.getInstance(app).getAllFiles(), TempVideoDatabaseHelper.getInstance(app).getAllFiles(),
                AudioDatabaseHelper.getInstance(app).getAllFiles(), TempAudioDatabaseHelper.getInstance(app).getAllFiles(),
                ImageDatabaseHelper.getInstance(app).getAllFiles(), TempImageDatabaseHelper.getInstance(app).getAllFiles(),
                DocDatabaseHelper.getInstance(app).getAllFiles(), TempDocDatabaseHelper.getInstance(app).getAllFiles());
    }

    /**
     * Sorting the name=hash strings makes comparisons independent of insertion order.
     */
    private static List<String> rows(List<FileEntry> entries) {
        List<String> rows = new ArrayList<>();
        for (FileEntry e : entries) rows.add(e.fileName + "=" + e.md5Hash);
        Collections.sort(rows);
        return rows;
    }

    /**
     * FILE_TYPE is always set, while a null allScan or dbLength leaves that extra out. The idle
     * after setup runs posted main-thread work, so with the inline executor the whole scan is done
     * when this returns.
     */
    private <T extends Activity> T start(Class<T> type, int mime, Boolean allScan, int[] dbLength) {
        Intent intent = new Intent(app, type).putExtra(app.getString(R.string.FILE_TYPE), app.getString(mime));
        if (allScan != null) intent.putExtra(app.getString(R.string.IS_ALL_SCAN), allScan);
        if (dbLength != null) intent.putExtra(app.getString(R.string.DB_LENGTH), dbLength);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads started activities from the application's shadow, so a start made by any activity is
     * seen; each call consumes one.
     */
    private String next() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void scanOfEachTypeHashesItsFilesIntoBothStoresAndOpensItsResults() throws Exception {
        // Files from earlier types stay in the folder, so each scan must pick out only its own
        // type.
        for (int t = 0; t < 4; t++) {
            putFiles(t);
            ScanPromptActivity activity = start(ScanPromptActivity.class, MIME[t], true, null);
            // Both the main store and the temp store must hold exactly the three hashed files of
            // this type.
            assertEquals(expected(t), rows(stores().get(2 * t)));
            assertEquals(expected(t), rows(stores().get(2 * t + 1)));
            assertEquals(SCREEN[t].getName(), next());
            // After three files, the two text views together must read 3/3.
            assertEquals("3/3", activity.progressText.getText() + "" + activity.totalSizeText.getText());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void rescanTypeDecidesTheScreenAfterAScanThatIsNotAllScan() {
        AppPreferences prefs = new AppPreferences(app);
        ScanPromptActivity activity = start(ScanPromptActivity.class, R.string.MIME_TYPE_IMAGE, false, null);
        assertEquals(app.getString(R.string.show_message_for_all), ((TextView) activity.findViewById(R.id.tv_msg)).getText());
        assertNull(next());                                   // no rescan type stored: the image scan opens nothing
        start(ScanPromptActivity.class, R.string.MIME_TYPE_DOC, false, null);
        assertEquals(ScanAllActivity.class.getName(), next()); // ... but the document scan opens all results
        // Once the rescan type names images and the image check time is 0, an image scan is
        // expected to open the image results.
        prefs.setRescanFileType(app.getString(R.string.rescan_for_image));
        prefs.setDbCheckTimeImage(0);
        start(ScanPromptActivity.class, R.string.MIME_TYPE_IMAGE, false, null);
        assertEquals(ScanImageActivity.class.getName(), next());
        // A rescan type of all sends even an audio scan to ScanAllActivity.
        prefs.setRescanFileType(app.getString(R.string.rescan_for_all));
        start(ScanPromptActivity.class, R.string.MIME_TYPE_AUD, false, null);
        assertEquals(ScanAllActivity.class.getName(), next());
    }

    @Test
    public void scanAlreadyDoneSkipsHashingButCopiesTheStore() throws Exception {
        putFiles(2);
        // A nonzero image check time is expected to skip hashing, so only the old row appears and
        // the new image files are never read.
        new AppPreferences(app).setDbCheckTimeImage(1);
        ImageDatabaseHelper.getInstance(app).insertFile("old.jpg", "/old.jpg", "H");
        start(ScanPromptActivity.class, R.string.MIME_TYPE_IMAGE, true, null);
        assertEquals(Arrays.asList("old.jpg=H"), rows(stores().get(4)));
        assertEquals(Arrays.asList("old.jpg=H"), rows(stores().get(5)));
        assertEquals(ScanImageActivity.class.getName(), next());
    }

    @Test
    public void backMidScanCancelsFlagsPendingAndOpensNothing() throws Exception {
        putFiles(2);
        TempImageDatabaseHelper.getInstance(app).insertFile("old.jpg", "/old.jpg", "H");
        // Scans are held in queued and never run in this test, so Back arrives before any hashing
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ScanPromptActivity activity = start(ScanPromptActivity.class, R.string.MIME_TYPE_IMAGE, true, null);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(next());
        // The pending flag is read by its raw key from the SharedPreferences behind
        // AppPreferences.
        assertTrue(activity.prefs.preferences.getBoolean("scan_pending_image", false));
        // The main image store stays empty, while the temp store keeps the row that was already
        // there.
        assertEquals(0, stores().get(4).size());
        assertEquals(Arrays.asList("old.jpg=H"), rows(stores().get(5)));
    }

    @Test
    public void backWhileAFileIsHashedLeavesThatTypeToBeScannedAgain() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        // The executor stays on queued::add for the whole loop, and each start queues the scan
        // that backWhileHashing then runs.
        for (int t = 0; t < 4; t++) {
            putFiles(t);
            File pipe = pipe(t);
            backWhileHashing(start(ScanPromptActivity.class, MIME[t], true, null), pipe);
            // Every interrupted scan must leave all four check times at 0, so no type counts as
            // done.
            assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(prefs.getDbCheckTimeVideo(), prefs.getDbCheckTimeAudio(),
                    prefs.getDbCheckTimeImage(), prefs.getDbCheckTimeDoc()));
        }
        assertNull(next());
    }

    @Test
    public void allTypesScanFillsAllEightStoresAndOpensScanAll() throws Exception {
        for (int t = 0; t < 4; t++) putFiles(t);
        // A DB_LENGTH array of length 8 is expected to cover all four types.
        start(ScanPromptForAllActivity.class, R.string.MIME_TYPE_ALL, null, new int[8]);
        // s / 2 maps a store index to its type: stores 4 and 5 must both equal expected(2).
        for (int s = 0; s < 8; s++) assertEquals(expected(s / 2), rows(stores().get(s)));
        assertEquals(ScanAllActivity.class.getName(), next());
        AppPreferences prefs = new AppPreferences(app);
        // A finished full scan records a time and clears the rescan flag of every type.
        assertTrue(prefs.getLastFullScanTime() > 0);
        assertTrue(!prefs.isRescan() && !prefs.isRescanVid() && !prefs.isRescanAud() && !prefs.isRescanDoc());
    }

    @Test
    public void dbLengthDecidesWhichTypesTheAllScanCovers() throws Exception {
        for (int t = 0; t < 4; t++) putFiles(t);
        // With a length of 4, the audio temp store (index 3) is filled, while the main image and
        // doc stores (4 and 6) stay empty.
        start(ScanPromptForAllActivity.class, R.string.MIME_TYPE_ALL, null, new int[4]);
        List<List<FileEntry>> stores = stores();
        assertEquals(expected(1), rows(stores.get(3)));
        assertEquals(0, stores.get(4).size() + stores.get(6).size());
    }

    @Test
    public void backMidAllScanEmptiesEveryStoreAndResetsCheckTimes() {
        AppPreferences prefs = new AppPreferences(app);
        // Starts with a row in every store and every check time at 1, so the clearing below can be
        // seen.
        putOldRows(prefs);
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ScanPromptForAllActivity activity = start(ScanPromptForAllActivity.class, R.string.MIME_TYPE_ALL, null, new int[8]);
        // Back arrives before the queued scan has run.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (List<FileEntry> store : stores()) assertEquals(0, store.size());
        assertEquals(0, prefs.getDbCheckTimeVideo() + prefs.getDbCheckTimeAudio() + prefs.getDbCheckTimeImage() + prefs.getDbCheckTimeDoc());
        assertTrue(activity.isFinishing());
        assertNull(next());
    }

    @Test
    public void backWhileTheAllScanHashesAFileStopsItWithEveryStoreEmpty() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        for (int t = 0; t < 4; t++) putFiles(t);
        // The pipe is a video file, so the all-types scan blocks while reading it.
        File pipe = pipe(0);
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        backWhileHashing(start(ScanPromptForAllActivity.class, R.string.MIME_TYPE_ALL, null, new int[8]), pipe);
        // After Back during hashing, the outcome matches Back before the scan: every store is
        // empty and every check time is 0.
        for (List<FileEntry> store : stores()) assertEquals(0, store.size());
        assertEquals(0, prefs.getDbCheckTimeVideo() + prefs.getDbCheckTimeAudio() + prefs.getDbCheckTimeImage() + prefs.getDbCheckTimeDoc());
        assertNull(next());
    }

    /**
     * Seeds the same row o in all eight stores and sets every check time to 1.
     */
    private void putOldRows(AppPreferences prefs) {
        VideoDatabaseHelper.getInstance(app).insertFile("o", "/o", "H"); TempVideoDatabaseHelper.getInstance(app).insertFile("o", "/o", "H");
        AudioDatabaseHelper.getInstance(app).insertFile("o", "/o", "H"); TempAudioDatabaseHelper.getInstance(app).insertFile("o", "/o", "H");
        ImageDatabaseHelper.getInstance(app).insertFile("o", "/o", "H"); TempImageDatabaseHelper.getInstance(app).insertFile("o", "/o", "H");
        DocDatabaseHelper.getInstance(app).insertFile("o", "/o", "H"); TempDocDatabaseHelper.getInstance(app).insertFile("o", "/o", "H");
        prefs.setDbCheckTimeVideo(1); prefs.setDbCheckTimeAudio(1); prefs.setDbCheckTimeImage(1); prefs.setDbCheckTimeDoc(1);
    }
}
