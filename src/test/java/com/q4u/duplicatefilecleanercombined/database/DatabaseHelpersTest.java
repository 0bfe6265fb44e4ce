/*
 * Checks that two of the per-media database helpers keep separate rows. Videos and temp audio are
 * inserted, then listed with name, path and hash, with a.mp4 first. A video row is deleted through
 * the static deleteFile, and deleteAll clears audio while the remaining video row stays.
 */
package com.q4u.duplicatefilecleanercombined.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    @Before
    public void setUp() {
        // Stores.reset clears the helpers' static instances, so getInstance builds new helpers for
        // this test's Application.
        Stores.reset();
    }

    @Test
    public void storesListsAndDeletesRowsPerHelper() {
        Context context = RuntimeEnvironment.getApplication();
        VideoDatabaseHelper videos = VideoDatabaseHelper.getInstance(context);
        TempAudioDatabaseHelper audio = TempAudioDatabaseHelper.getInstance(context);

        videos.insertFile("a.mp4", "/sdcard/a.mp4", "hash1");
        videos.insertFile("b.mp4", "/sdcard/b.mp4", "hash1");
        audio.insertFile("c.mp3", "/sdcard/c.mp3", "hash2");

        List<FileEntry> stored = videos.getAllFiles();
        assertEquals(2, stored.size());
        assertEquals("/sdcard/a.mp4", stored.get(0).filePath);
        assertEquals("hash1", stored.get(1).md5Hash);
        assertEquals(1, audio.getAllFiles().size());

        VideoDatabaseHelper.deleteFile(stored.get(0));
        List<FileEntry> left = videos.getAllFiles();
        assertEquals(1, left.size());
        assertEquals("b.mp4", left.get(0).fileName);

        audio.deleteAll();
        assertEquals(0, audio.getAllFiles().size());
        assertEquals(1, videos.getAllFiles().size());
    }
}
