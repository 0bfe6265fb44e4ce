package com.q4u.duplicatefilecleanercombined.database;

/** Robolectric makes a new Application per test, but the helpers' static instances outlive it. */
public final class Stores {

    /**
     * Every helper singleton must be nulled here, or a test gets one bound to an earlier
     * Application.
     */
    public static void reset() {
        ImageDatabaseHelper.instance = null;
        TempImageDatabaseHelper.instance = null;
        VideoDatabaseHelper.instance = null;
        TempVideoDatabaseHelper.instance = null;
        AudioDatabaseHelper.instance = null;
        TempAudioDatabaseHelper.instance = null;
        DocDatabaseHelper.instance = null;
        TempDocDatabaseHelper.instance = null;
    }
}
