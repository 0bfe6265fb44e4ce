/*
 * Fills the per-type stores (video, audio, image and document, plus the temporary copy stores)
 * with rows for files written under external storage/dups, then opens the duplicate result screens
 * and checks grouping, checked state, deletion, rescan offers, back navigation and audio previews.
 * FakeMediaStore answers media queries from a static map keyed by kind. By default, AsyncTasks run
 * inline on the calling thread, so a screen has its groups after start's idle; one test swaps in a
 * queue to run them later. row binds one adapter position into a fresh holder, and confirm presses
 * the positive button of the latest alert dialog.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.database.*;
import com.q4u.duplicatefilecleanercombined.fragment.*;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The duplicate-result screens after a scan made here: rows in the stores, files on storage, media rows. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateResultsTest {

    /** The platform's media store: the rows of each kind ("video", "audio", "images") the test adds. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Keyed by the kind in the query URI; static, cleared in each setUp and also used by
         * BrowseTest.
         */
        public static final Map<String, List<File>> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection, projection and order are ignored; every query gets these three
            // columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_display_name", "_size"});
            List<File> files = rows.get(uri.getPathSegments().get(1));
            if (files != null) for (File f : files) cursor.addRow(new Object[]{f.getAbsolutePath(), f.getName(), f.length()});
            return cursor;
        }

        /**
         * Nothing is written: insert returns null, and delete and update report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        Stores.reset();
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Runs each AsyncTask's background work at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileUtils keeps the first test's storage path: point the platform's at it too
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(FileUtils.externalStorageDir));
        dir = new File(FileUtils.externalStorageDir, "dups");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Puts the executor back before the files are deleted.
        ShadowPausedAsyncTask.reset();
        for (File f : dir.listFiles()) f.delete();
    }

    private File file(String name, int size, String kind) throws Exception {
        File f = new File(dir, name);
        // Every file is zeros of the given size, so grouping depends on the hashes the test
        // stores, not on the bytes.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        if (kind != null) {
            // A null kind writes the file without a media row, as for documents.
            if (!FakeMediaStore.rows.containsKey(kind)) FakeMediaStore.rows.put(kind, new ArrayList<File>());
            // For example, creating v1, v2 and v3 in that order lists them as v3, v2, v1.
            FakeMediaStore.rows.get(kind).add(0, f);   // the media store lists them in another order than the stores
        }
        return f;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Delivers the results the scan posted, so the adapters hold their groups.
        idle();
        return activity;
    }

    private static android.support.v4.app.Fragment page(DrawerActivity activity, int index) {
        // Index 0 is the screen's first page fragment.
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static List<String> paths(List<CacheRecord> group) {
        List<String> paths = new ArrayList<>();
        for (CacheRecord r : group) paths.add(r.path);
        return paths;
    }

    /** A row of the list, bound as the list binds it (position 0 is the first group's header). */
    private static View row(SectionedRecyclerViewAdapter<SectionedViewHolder> adapter, Activity activity, int position) {
        // Positions count headers: with one group of two files, 0 is the header and 1 and 2 are
        // the files.
        SectionedViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), -1);
        adapter.onBindViewHolder(row, position);
        return row.itemView;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void videoScreenGroupsByHashAndDeletesTheCheckedCopy() throws Exception {
        File v1 = file("v1.mp4", 1024, "video"), v2 = file("v2.mp4", 1536, "video"), v3 = file("v3.mp4", 10, "video");
        VideoDatabaseHelper store = VideoDatabaseHelper.getInstance(app);
        TempVideoDatabaseHelper temp = TempVideoDatabaseHelper.getInstance(app);
        store.insertFile("v1.mp4", v1.getPath(), "abc");
        // v3's hash matches no other row, so it forms no group.
        store.insertFile("v3.mp4", v3.getPath(), "zzz");
        // "ABC" and "abc" end up in one group, as the single group below shows.
        store.insertFile("v2.mp4", v2.getPath(), "ABC");
        // v2 also has a row in the temporary store and is the copy that comes out checked.
        temp.insertFile("v2.mp4", v2.getPath(), "ABC");

        ScanVideoActivity activity = start(ScanVideoActivity.class);
        HashMap<Integer, List<CacheRecord>> groups = activity.videoFragment.adapter.groups;
        assertEquals(1, groups.size());
        List<CacheRecord> group = groups.get(0);
        // The group holds v1 then v2, although the store order is v1, v3, v2 and the media order
        // v3, v2, v1.
        assertEquals(List.of(v1.getPath(), v2.getPath()), paths(group));
        assertFalse(group.get(0).checked);
        assertTrue(group.get(1).checked);
        Button delete = (Button) activity.findViewById(R.id.btn_delete);
        // One checked file of 1536 bytes: 1536 / 1024 = 1.5, so "1.5KB".
        assertEquals("Delete 1 (1.5KB)", delete.getText().toString());

        delete.performClick();
        confirm();
        assertFalse(v2.exists());
        assertTrue(v1.exists());
        assertEquals(List.of(v1.getPath()), paths(group));
        // The store goes from 3 rows to 2 and the temporary store from 1 to 0, and the screen
        // finishes after the delete.
        assertEquals(2, store.getAllFiles().size());
        assertEquals(0, temp.getAllFiles().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audioScreenListsAndDeletes() throws Exception {
        File a1 = file("a1.mp3", 2048, "audio"), a2 = file("a2.mp3", 2048, "audio");
        AudioDatabaseHelper store = AudioDatabaseHelper.getInstance(app);
        store.insertFile("a1.mp3", a1.getPath(), "h");
        store.insertFile("a2.mp3", a2.getPath(), "h");

        ScanAudioActivity activity = start(ScanAudioActivity.class);
        // With no temporary row, the delete still removes a2, the second file, keeps a1 and leaves
        // one row in the store.
        assertEquals(List.of(a1.getPath(), a2.getPath()), paths(((AudioRecyclerViewFragment) page(activity, 0)).adapter.groups.get(0)));
        activity.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(a2.exists());
        assertEquals(1, store.getAllFiles().size());
    }

    @Test
    public void imageAndDocScreensListTheirGroups() throws Exception {
        File i1 = file("i1.jpg", 10, "images"), i2 = file("i2.jpg", 10, "images");
        ImageDatabaseHelper.getInstance(app).insertFile("i1.jpg", i1.getPath(), "img");
        ImageDatabaseHelper.getInstance(app).insertFile("i2.jpg", i2.getPath(), "img");
        // d1.PDF and d2.pdf share a group despite the case of their extensions; documents have no
        // media rows.
        File d1 = file("d1.PDF", 10, null), d2 = file("d2.pdf", 10, null);
        DocDatabaseHelper.getInstance(app).insertFile("d1.PDF", d1.getPath(), "doc");
        DocDatabaseHelper.getInstance(app).insertFile("d2.pdf", d2.getPath(), "doc");

        ScanImageActivity images = start(ScanImageActivity.class);
        assertEquals(List.of(i1.getPath(), i2.getPath()), paths(((ImageRecyclerViewFragment) page(images, 0)).adapter.groups.get(0)));
        ScanDocActivity docs = start(ScanDocActivity.class);
        DocRecyclerViewFragment docPage = (DocRecyclerViewFragment) page(docs, 0);
        assertEquals(List.of(d1.getPath(), d2.getPath()), paths(docPage.adapter.groups.get(0)));

        // a document row opens in another app through the FileProvider
        RecyclerView list = (RecyclerView) docPage.getView().findViewById(R.id.recyclerView);
        com.afollestad.sectionedrecyclerview.SectionedViewHolder row = docPage.adapter.onCreateViewHolder(list, -1);
        // Position 2 binds d2, the second file of the first group.
        docPage.adapter.onBindViewHolder(row, 2);
        row.itemView.findViewById(R.id.thumbnail).performClick();
        Intent viewer = shadowOf(docs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The path under the provider root is dups/d2.pdf, relative to the external storage
        // directory that setUp points at FileUtils' path.
        assertEquals("content://com.q4u.duplicatefilecleanercombined.provider/external_files/dups/d2.pdf",
                viewer.getData().toString());
    }

    @Test
    public void allScreenTabsListGroupsOfferRescanWhenEmptyAndBackStepsTowardAll() throws Exception {
        File v1 = file("v1.mp4", 10, "video"), v2 = file("v2.mp4", 10, "video");
        VideoDatabaseHelper.getInstance(app).insertFile("v1.mp4", v1.getPath(), "v");
        VideoDatabaseHelper.getInstance(app).insertFile("v2.mp4", v2.getPath(), "v");
        File d1 = file("d1.txt", 10, null), d2 = file("d2.txt", 10, null);
        DocDatabaseHelper.getInstance(app).insertFile("d1.txt", d1.getPath(), "t");
        DocDatabaseHelper.getInstance(app).insertFile("d2.txt", d2.getPath(), "t");

        ScanAllActivity activity = start(ScanAllActivity.class);
        // Two groups on the All tab: the video pair and the document pair.
        assertEquals(2, activity.allFragment.adapter.groups.size());
        assertEquals(List.of(v1.getPath(), v2.getPath()), paths(activity.videoFragment.adapter.groups.get(0)));
        assertEquals(List.of(d1.getPath(), d2.getPath()), paths(activity.docFragment.adapter.groups.get(0)));

        // no audio duplicates: the audio tab offers a rescan of audio
        assertNull(activity.audioFragment.adapter);
        View empty = activity.audioFragment.getView().findViewById(R.id.rl_no_dupli_data);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        // The empty view asks first; only the confirmed dialog starts the audio rescan prompt.
        confirm();
        Intent rescan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanPromptActivity.class.getName(), rescan.getComponent().getClassName());
        assertEquals(app.getString(R.string.MIME_TYPE_AUD), rescan.getStringExtra(app.getString(R.string.FILE_TYPE)));

        android.support.v4.view.ViewPager pager = activity.mViewPager.getViewPager();
        pager.setCurrentItem(4);
        // Back from page 4 moves one page toward the All page instead of leaving.
        activity.onBackPressed();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0);
        activity.onBackPressed();
        // Back on page 0 finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void groupingIgnoresNullHashesAndDropsRowsOfMissingFiles() throws Exception {
        File a = file("a.mp4", 10, "video"), b = file("b.mp4", 10, "video"), c = file("c.mp4", 10, "video");
        VideoDatabaseHelper store = VideoDatabaseHelper.getInstance(app);
        store.insertFile("a.mp4", a.getPath(), null);
        store.insertFile("b.mp4", b.getPath(), null);
        store.insertFile("c.mp4", c.getPath(), "x");
        // A row whose file does not exist on storage, with the same hash as c.
        store.insertFile("gone.mp4", new File(dir, "gone.mp4").getPath(), "x");

        ScanVideoActivity activity = start(ScanVideoActivity.class);
        assertNull(activity.videoFragment.adapter);
        // Null hashes never pair, and c's only partner is missing, so there is no group and no
        // adapter; the store drops the missing row, going from 4 to 3.
        assertEquals(3, store.getAllFiles().size());
    }

    @Test
    public void allTabDeleteRemovesCheckedFilesOfEveryTypeFromTheirStores() throws Exception {
        File v1 = file("v1.mp4", 10, "video"), v2 = file("v2.mp4", 10, "video");
        File a1 = file("a1.mp3", 10, "audio"), a2 = file("a2.mp3", 10, "audio");
        VideoDatabaseHelper.getInstance(app).insertFile("v1.mp4", v1.getPath(), "v");
        VideoDatabaseHelper.getInstance(app).insertFile("v2.mp4", v2.getPath(), "v");
        AudioDatabaseHelper.getInstance(app).insertFile("a1.mp3", a1.getPath(), "a");
        AudioDatabaseHelper.getInstance(app).insertFile("a2.mp3", a2.getPath(), "a");
        // a2 is the copy in the temporary audio store.
        TempAudioDatabaseHelper.getInstance(app).insertFile("a2.mp3", a2.getPath(), "a");

        ScanAllActivity activity = start(ScanAllActivity.class);
        HashMap<Integer, List<CacheRecord>> groups = activity.allFragment.adapter.groups;
        activity.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertTrue(v1.exists() && a1.exists());
        assertFalse(v2.exists() || a2.exists());
        assertEquals(1, VideoDatabaseHelper.getInstance(app).getAllFiles().size());
        assertEquals(1, AudioDatabaseHelper.getInstance(app).getAllFiles().size());
        assertEquals(0, TempAudioDatabaseHelper.getInstance(app).getAllFiles().size());
        // Each group keeps only its unchecked file: group 0 and group 1 shrink from 2 to 1.
        assertEquals(1, groups.get(0).size());
        assertEquals(1, groups.get(1).size());
    }

    @Test
    public void unreadableAudioRowShowsTheDefaultIcon() throws Exception {
        File a1 = file("a1.mp3", 10, "audio"), a2 = file("a2.mp3", 10, "audio");
        AudioDatabaseHelper.getInstance(app).insertFile("a1.mp3", a1.getPath(), "a");
        AudioDatabaseHelper.getInstance(app).insertFile("a2.mp3", a2.getPath(), "a");
        // ten zero bytes are no audio: the platform's retriever refuses them
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(a2.getPath()), new IllegalArgumentException());

        ScanAllActivity activity = start(ScanAllActivity.class);
        // Position 2 is a2 in both lists, since audio is the only type with a group.
        for (View row : new View[]{row(activity.allFragment.adapter, activity, 2), row(activity.audioFragment.adapter, activity, 2)}) {
            ImageView icon = (ImageView) row.findViewById(R.id.thumbnail);
            // The row's icon must come from the audio_60x60 resource, not from the file.
            assertEquals(R.drawable.audio_60x60, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void allTabGroupsDocumentsByPathAndItsEmptyViewOffersAFullRescan() throws Exception {
        file("d1.txt", 10, null); file("d2.txt", 10, null); file("d3.txt", 10, null);
        File[] walk = dir.listFiles();   // the order the scan walks them in; the rows go in the other way round
        DocDatabaseHelper docs = DocDatabaseHelper.getInstance(app);
        docs.insertFile(walk[2].getName(), walk[2].getPath(), "t");
        // walk[2] and walk[1] share hash "t"; walk[0] has "u" and stays alone.
        docs.insertFile(walk[1].getName(), walk[1].getPath(), "t");
        docs.insertFile(walk[0].getName(), walk[0].getPath(), "u");

        ScanAllActivity activity = start(ScanAllActivity.class);
        // The group keeps the order the rows were inserted in.
        assertEquals(List.of(walk[2].getPath(), walk[1].getPath()), paths(activity.allFragment.adapter.groups.get(0)));
        activity.allFragment.getView().findViewById(R.id.rl_no_dupli_data).performClick();
        confirm();
        // The All tab's empty view leads to ScanPromptForAllActivity rather than a single-type
        // prompt.
        assertEquals(ScanPromptForAllActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheResultsWhileTheScanRunsCrashesNothing() throws Exception {
        File v1 = file("v1.mp4", 10, "video"), v2 = file("v2.mp4", 10, "video");
        VideoDatabaseHelper.getInstance(app).insertFile("v1.mp4", v1.getPath(), "v");
        VideoDatabaseHelper.getInstance(app).insertFile("v2.mp4", v2.getPath(), "v");
        // One round lets the scans finish before the screen is destroyed and one runs them after;
        // in both, the results reach the main thread only at the idle.
        for (boolean scannedFirst : new boolean[]{true, false}) {
            // A new queue each round, so the size check counts only that screen's scans.
            List<Runnable> queued = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(queued::add);
            org.robolectric.android.controller.ActivityController<ScanAllActivity> screen = Robolectric.buildActivity(ScanAllActivity.class).setup();
            if (scannedFirst) for (Runnable scan : queued) scan.run();   // the scans end, their results wait for the main thread
            screen.pause().stop().destroy();
            if (!scannedFirst) for (Runnable scan : queued) scan.run();  // the scans run on after the screen is gone
            idle();
            // The All screen queues five background scans; the test passes if running them and
            // delivering their results throws nothing.
            assertEquals(5, queued.size());
        }
    }

    @Test
    public void audioPreviewsPlayAgainAfterATrackEndedAndAfterASwipeOffTheAudioTab() throws Exception {
        File a1 = file("a1.mp3", 10, "audio"), a2 = file("a2.mp3", 10, "audio");
        AudioDatabaseHelper.getInstance(app).insertFile("a1.mp3", a1.getPath(), "a");
        AudioDatabaseHelper.getInstance(app).insertFile("a2.mp3", a2.getPath(), "a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a1.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        ScanAllActivity activity = start(ScanAllActivity.class);
        // as on a device, a player that is not idle refuses a new source
        shadowOf(activity.allFragment.adapter.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Position 1 is a1, which has a 1000 ms media entry.
        View thumbnail = row(activity.allFragment.adapter, activity, 1).findViewById(R.id.thumbnail);
        thumbnail.performClick();
        assertTrue(activity.allFragment.adapter.player.isPlaying());
        // Two seconds of looper time pass the 1000 ms track, so playback has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.allFragment.adapter.player.isPlaying());
        // The second tap on the same row must start the track again.
        thumbnail.performClick();
        assertTrue(activity.allFragment.adapter.player.isPlaying());

        // the Audio tab: play, drag from it toward the next tab, play again
        android.support.v4.view.ViewPager pager = activity.mViewPager.getViewPager();
        // Jumps without animation to the tab at index 2.
        pager.setCurrentItem(2, false);
        thumbnail = row(activity.audioFragment.adapter, activity, 1).findViewById(R.id.thumbnail);
        thumbnail.performClick();
        assertTrue(activity.audioFragment.adapter.player.isPlaying());
        shadowOf(activity.audioFragment.adapter.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Two 10-pixel drags toward the next tab start a swipe, then end it, before the row is
        // tapped again.
        pager.beginFakeDrag();
        pager.fakeDragBy(-10);
        pager.fakeDragBy(-10);
        pager.endFakeDrag();
        thumbnail.performClick();
        assertTrue(activity.audioFragment.adapter.player.isPlaying());
    }

    @Test
    public void wordDocumentsOpenAsWordWithTheReadGrantOnTheChooser() throws Exception {
        File d1 = file("d1.doc", 10, null), d2 = file("d2.doc", 10, null);
        DocDatabaseHelper.getInstance(app).insertFile("d1.doc", d1.getPath(), "w");
        DocDatabaseHelper.getInstance(app).insertFile("d2.doc", d2.getPath(), "w");

        ScanAllActivity activity = start(ScanAllActivity.class);
        // One tap on the documents tab and one on the All tab, each starting a chooser.
        row(activity.docFragment.adapter, activity, 1).findViewById(R.id.thumbnail).performClick();
        row(activity.allFragment.adapter, activity, 1).findViewById(R.id.thumbnail).performClick();
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // Both the read grant on the chooser and the Word type on the inner intent are checked
            // for each tap.
            assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("application/msword", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        }
    }

    @Test
    public void aFailedDeleteIsNotReportedAsDone() throws Exception {
        // v2 and a2 are never written as files; they only get media and store rows here.
        File v1 = file("v1.mp4", 10, "video"), v2 = new File(dir, "v2.mp4"), a1 = file("a1.mp3", 10, "audio"), a2 = new File(dir, "a2.mp3");
        FakeMediaStore.rows.get("video").add(v2);
        FakeMediaStore.rows.get("audio").add(a2);
        VideoDatabaseHelper.getInstance(app).insertFile("v1.mp4", v1.getPath(), "v");
        VideoDatabaseHelper.getInstance(app).insertFile("v2.mp4", v2.getPath(), "v");
        AudioDatabaseHelper.getInstance(app).insertFile("a1.mp3", a1.getPath(), "a");
        AudioDatabaseHelper.getInstance(app).insertFile("a2.mp3", a2.getPath(), "a");
        File[] copies = {v2, a2};
        // Each screen deletes its checked copy, which has been made a folder.
        List<Class<? extends DrawerActivity>> screens = List.of(ScanVideoActivity.class, ScanAudioActivity.class);
        for (int i = 0; i < 2; i++) {
            new File(copies[i], "inside").mkdirs();   // a folder that is not empty: delete() fails
            start(screens.get(i)).findViewById(R.id.btn_delete).performClick();
            confirm();
            // Deleting the child succeeds, which also shows that the folder survived the failed
            // delete.
            assertTrue(new File(copies[i], "inside").delete());
            // A failed delete must show no toast at all.
            assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void allTabDeleteRemovesTheRowsOfUpperCaseNames() throws Exception {
        // Upper-case names and extensions, each with a media row and a store row.
        File v1 = file("V1.MP4", 10, "video"), v2 = file("V2.MP4", 10, "video");
        VideoDatabaseHelper.getInstance(app).insertFile("V1.MP4", v1.getPath(), "v");
        VideoDatabaseHelper.getInstance(app).insertFile("V2.MP4", v2.getPath(), "v");

        ScanAllActivity activity = start(ScanAllActivity.class);
        activity.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(v2.exists());
        // V2.MP4 and its row are gone, leaving one row in the store.
        assertEquals(1, VideoDatabaseHelper.getInstance(app).getAllFiles().size());
    }

    @Test
    public void resultScreensStillDeleteAfterBeingRecreated() throws Exception {
        File v1 = file("v1.mp4", 10, "video"), v2 = file("v2.mp4", 10, "video"), i1 = file("i1.jpg", 10, "images"), i2 = file("i2.jpg", 10, "images");
        File d1 = file("d1.txt", 10, null), d2 = file("d2.txt", 10, null), a1 = file("a1.mp3", 10, "audio"), a2 = file("a2.mp3", 10, "audio");
        VideoDatabaseHelper.getInstance(app).insertFile("v1.mp4", v1.getPath(), "v");
        VideoDatabaseHelper.getInstance(app).insertFile("v2.mp4", v2.getPath(), "v");
        ImageDatabaseHelper.getInstance(app).insertFile("i1.jpg", i1.getPath(), "i");
        ImageDatabaseHelper.getInstance(app).insertFile("i2.jpg", i2.getPath(), "i");
        DocDatabaseHelper.getInstance(app).insertFile("d1.txt", d1.getPath(), "d");
        DocDatabaseHelper.getInstance(app).insertFile("d2.txt", d2.getPath(), "d");
        AudioDatabaseHelper.getInstance(app).insertFile("a1.mp3", a1.getPath(), "a");
        AudioDatabaseHelper.getInstance(app).insertFile("a2.mp3", a2.getPath(), "a");

        // a rotation: the pager gets its pages back from the saved state; the All screen comes last, with a new video copy
        for (Class<? extends Activity> type : Arrays.asList(ScanVideoActivity.class, ScanImageActivity.class, ScanDocActivity.class, ScanAudioActivity.class, ScanAllActivity.class)) {
            // After the video screen removed v2, the store holds v1; this adds v3 as a new pair
            // with v1, so the All screen's delete removes v3.
            if (type == ScanAllActivity.class) VideoDatabaseHelper.getInstance(app).insertFile("v3.mp4", file("v3.mp4", 10, "video").getPath(), "v");
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            idle();
            // Destroys the activity and builds it again from the saved state; the delete button
            // must still work on the restored pages.
            screen.recreate();
            idle();
            screen.get().findViewById(R.id.btn_delete).performClick();
            confirm();
        }
        // Each screen deleted its checked copy: v2, i2, d2, a2 and finally v3.
        assertFalse(v2.exists() || i2.exists() || d2.exists() || a2.exists() || new File(dir, "v3.mp4").exists());
        assertTrue(v1.exists() && i1.exists() && d1.exists() && a1.exists());
    }

    @Test
    public void pleaseWaitShowsAgainAfterBackCancelledIt() {
        ScanDocActivity activity = start(ScanDocActivity.class);
        activity.showProgress();
        // Back cancels the Please wait dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.showProgress();
        // A second showProgress must show the dialog again after that cancel.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
