/*
 * Keeps a second set of audio file records, each a file name, path and MD5 hash string, in table
 * db_audio_temp of the duplicate_audio_file_db_temp SQLite file and returns them as FileEntry
 * objects. getInstance creates the one shared helper. insertFile and deleteAll set the database
 * field on first use but then write through instance.getWritableDatabase(), and getAllFiles and
 * the static deleteFile fetch the database themselves. deleteFile matches the rowId that
 * getAllFiles read from the id column.
 */
package com.q4u.duplicatefilecleanercombined.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Second audio table in a separate database file, so it can be cleared without touching the main
 * audio table.
 */
public class TempAudioDatabaseHelper extends SQLiteOpenHelper {

    public static final String KEY_1 = "id";
    public static final String KEY_2 = "filename";
    public static final String KEY_3 = "filepath";
    public static final String KEY_4 = "md5hash";
    public static final String TABLE_AUDIO = "db_audio_temp";
    /**
     * deleteFile, deleteAll, insertFile and initDatabase all go through this static field, so
     * getInstance must have been called first.
     */
    public static TempAudioDatabaseHelper instance;

    public SQLiteDatabase database;

    private TempAudioDatabaseHelper(Context context) {
        super(context, "duplicate_audio_file_db_temp", null, 1);
    }

    /**
     * The first Context passed is kept; later calls ignore theirs and return the existing helper.
     */
    public static TempAudioDatabaseHelper getInstance(Context context) {
        synchronized (TempAudioDatabaseHelper.class) {
            if (instance == null) {
                synchronized (TempAudioDatabaseHelper.class) {
                    if (instance == null) {
                        instance = new TempAudioDatabaseHelper(context);
                    }
                }
            }
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase sQLiteDatabase) {


        System.out.println("TempDatabaseHelper.onCreate");
        // Runs only when the database file is first created; AUTOINCREMENT means ids of deleted
        // rows are never reused.
        sQLiteDatabase.execSQL("CREATE TABLE " + TABLE_AUDIO + "(" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "filename" + " TEXT," + "filepath" + " TEXT,"
                + "md5hash" + " TEXT)");
    }

    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // A version change empties the temporary audio table by dropping and rebuilding it.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO);
        onCreate(sQLiteDatabase);
    }

    public final void deleteAll() {
        if (database == null) {
            initDatabase();
        }
        // A null where clause deletes all rows; the table stays for the next inserts.
        instance.getWritableDatabase().delete(TABLE_AUDIO, null, null);
        System.out.println("TempDatabaseHelper.deleteDatabaseForImage db table deleted");
    }

    public final void insertFile(String filename, String filepath, String md5hash) {
        if (database == null) {
            initDatabase();
        }

        ContentValues values = new ContentValues();
        values.put(KEY_2, filename);
        values.put(KEY_3, filepath);
        values.put(KEY_4, md5hash);
        // Inserting Row

        instance.getWritableDatabase().insert(TABLE_AUDIO, null, values);
    }

    public final synchronized List<FileEntry> getAllFiles() {
        List<FileEntry> fileArrayList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        FileEntry fileEntry;

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_AUDIO, null);
        // If the table is empty moveToFirst is false and an empty list comes back.
        if (cursor.moveToFirst()) {
            do {

                fileEntry = new FileEntry();
                fileEntry.rowId = cursor.getInt(cursor.getColumnIndex(KEY_1));
                fileEntry.fileName = cursor.getString(cursor.getColumnIndex(KEY_2));
                System.out.println("DatabaseHelperVid.getAllFiles=filepath");
                fileEntry.filePath = cursor.getString(cursor.getColumnIndex(KEY_3));
                fileEntry.md5Hash = cursor.getString(cursor.getColumnIndex(KEY_4));
                fileArrayList.add(fileEntry);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fileArrayList;
    }

    public static void deleteFile(FileEntry fileEntry) {
        // For rowId 5 the placeholder gets "5"; since id is the primary key, at most one row is
        // removed.
        instance.getWritableDatabase().delete(TABLE_AUDIO, KEY_1 + " = ?",
                new String[]{String.valueOf(fileEntry.rowId)});
    }

    private void initDatabase() {

        database = instance.getWritableDatabase();
    }
}
