package com.q4u.duplicatefilecleanercombined.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.util.ArrayList;

/**
 * Home screen's image or video tile: the device's files of the type in a grid and a button on to
 * the type's duplicate scan or its results, decided as the home screen does for audio.
 */
public abstract class ListMediaActivity extends BaseActivity {

    GridView gridView;
    public AppPreferences prefs;

    abstract int titleRes();

    abstract Uri mediaUri();

    abstract ListAdapter newAdapter(ArrayList<CacheRecord> items);

    /** The type's results screen. */
    abstract Class<?> scanActivity();

    /** The type's MIME_TYPE_* string for ScanPromptActivity. */
    abstract int mimeType();

    /** Row counts of the type's main and temp stores. */
    abstract int storedCount();

    abstract int tempStoredCount();

    abstract boolean isRescan();

    abstract boolean isFirstFullScan();

    abstract void resetCheckTime();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_grid);
        prefs = new AppPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_list);
        toolbar.setTitle(titleRes());
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(newAdapter(loadMedia()));

        findViewById(R.id.btn_find_duplicates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDuplicates();
            }
        });
        ((LinearLayout) findViewById(R.id.adsLayout)).addView(getBannerAd());
    }

    void openDuplicates() {
        int scanSize = storedCount();
        int cacheSize = tempStoredCount();
        if ((cacheSize > 0) && !(isRescan())) {
            startActivity(new Intent(this, scanActivity()));
        } else if ((scanSize > 0) && !(isFirstFullScan())) {
            startActivity(new Intent(this, scanActivity()));
        } else if ((isFirstFullScan()) && (isRescan())) {
            resetCheckTime();
            Intent intent = new Intent(this, ScanPromptActivity.class);
            intent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(mimeType()));
            intent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, scanActivity()));
        }
    }

    private ArrayList<CacheRecord> loadMedia() {
        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();
        String[] projection = new String[]{MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        Cursor cursor = getContentResolver().query(mediaUri(), projection, null, null, null);
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            CacheRecord item = new CacheRecord();
            item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            item.label = FileUtils.formatSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
