/*
 * Checks the video and image grids, the video player and the image viewer, using files under
 * FileUtils.externalStorageDir/browse that DuplicateResultsTest.FakeMediaStore lists under the
 * "media" authority. put writes a 4x4 PNG and, given a kind, appends it to that kind's media rows,
 * so the grid order follows the order of the put calls. checkGrid taps the second cell and then
 * the find-duplicates button and checks both started intents. The video test then adds a
 * copy-store row and clears the rescan flag, so the same button leads to the results instead.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The video and image grids, the player and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() {
        Stores.reset();
        app = RuntimeEnvironment.getApplication();
        // The rows map is static and shared with DuplicateResultsTest, so it is cleared before the
        // provider is registered.
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // The directory stays between tests; tearDown removes only its files.
        dir = new File(FileUtils.externalStorageDir, "browse");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        for (File f : dir.listFiles()) f.delete();
    }

    private File put(String kind, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The same tiny PNG goes into every file, whatever its extension.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (kind != null) {
            // Each kind's row list is created on first use; a null kind writes the file without a
            // media row.
            if (!FakeMediaStore.rows.containsKey(kind)) FakeMediaStore.rows.put(kind, new ArrayList<File>());
            FakeMediaStore.rows.get(kind).add(f);
        }
        return f;
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow, which records starts made from any context of the
        // app.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Shows the media in the grid, opens the tapped one, and leads on to the duplicate scan or results. */
    private void checkGrid(BaseActivity activity, File[] files, Class<?> viewer, String extra, int mime) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // The grid shows one cell per file; at least two files are needed, because cell 1 is
        // tapped.
        assertEquals(files.length, grid.getAdapter().getCount());
        // getView builds the second cell the way the grid would, and its image view's click opens
        // the viewer.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view_grid).performClick();
        Intent open = next();
        assertEquals(viewer.getName(), open.getComponent().getClassName());
        assertEquals(files[1].getPath(), open.getStringExtra(extra));

        activity.findViewById(R.id.btn_find_duplicates).performClick();
        Intent scan = next();
        assertEquals(ScanPromptActivity.class.getName(), scan.getComponent().getClassName());
        // The FILE_TYPE key is itself a string resource, and its value must be the grid's MIME
        // string.
        assertEquals(app.getString(mime), scan.getStringExtra(app.getString(R.string.FILE_TYPE)));
        // IS_ALL_SCAN is read with a default of false, so the test only passes when the extra is
        // present and true.
        assertTrue(scan.getBooleanExtra(app.getString(R.string.IS_ALL_SCAN), false));
    }

    @Test
    public void videoGridPlaysTheTappedVideoAndLeadsToTheVideoScanOrResults() throws Exception {
        File[] files = {put("video", "v1.mp4"), put("video", "v2.mp4")};
        ListVideoActivity activity = Robolectric.buildActivity(ListVideoActivity.class).setup().get();
        checkGrid(activity, files, VideoActivity.class, "video", R.string.MIME_TYPE_VID);
        // once a scan has filled the copy store and no rescan is due, the button opens the results
        TempVideoDatabaseHelper.getInstance(app).insertFile("v1.mp4", files[0].getPath(), "H");
        new AppPreferences(app).clearRescanVid();
        activity.findViewById(R.id.btn_find_duplicates).performClick();
        assertEquals(ScanVideoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void imageGridShowsTheTappedImageAndLeadsToTheImageScan() throws Exception {
        File[] files = {put("images", "i1.png"), put("images", "i2.png"), put("images", "i3.png")};
        ListImageActivity activity = Robolectric.buildActivity(ListImageActivity.class).setup().get();
        checkGrid(activity, files, ImageActivity.class, "image", R.string.MIME_TYPE_IMAGE);
    }

    @Test
    public void videoActivityPlaysTheGivenFileAndClosesWhenPlaybackEnds() throws Exception {
        File video = put(null, "v.mp4");
        // Registers a 1000 ms media entry for the path, so ShadowMediaPlayer can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("video", video.getPath())).setup().get();
        FullscreenVideoLayout player = (FullscreenVideoLayout) activity.findViewById(R.id.videoview);
        assertNotNull(activity.findViewById(R.id.vcv_img_play));
        // Calls the completion callback directly, as when playback ends; the activity must then
        // finish.
        player.onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageActivityShowsTheGivenFile() throws Exception {
        File image = put(null, "i.png");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("image", image.getPath())).setup().get();
        ImageView view = (ImageView) activity.findViewById(R.id.image_full);
        // Up to 100 rounds of an idle and a 50 ms sleep, about five seconds, while the image loads
        // off the main thread.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(view.getDrawable());
    }
}
