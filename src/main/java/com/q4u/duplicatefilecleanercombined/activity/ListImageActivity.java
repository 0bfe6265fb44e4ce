/*
 * Lists every image the media store reports in a grid and, from its button, routes to either the
 * image scan screen or the scan prompt. loadImages queries the external image table once in
 * onCreate and turns each row into a CacheRecord of name, path and formatted size for
 * ImageAdapter. openDuplicates reads the sizes of two inherited stores and the AppPreferences
 * flags to choose the next screen.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.adapter.ImageAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.util.ArrayList;

/**
 * Home screen's image tile: the device's images in a grid (a tap shows one in ImageActivity) and a
 * button on to the image duplicate scan or its results, decided as the home screen does for audio.
 */
public class ListImageActivity extends BaseActivity {

    GridView gridView;
    public AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_grid);
        // prefs must be set before any click, because openDuplicates reads it.
        prefs = new AppPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_list);
        toolbar.setTitle(R.string.title_images);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new ImageAdapter(this, loadImages()));

        findViewById(R.id.btn_find_duplicates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDuplicates();
            }
        });
        ((LinearLayout) findViewById(R.id.adsLayout)).addView(getBannerAd());
    }

    /**
     * The branches are tried in order. Example: 0 cached records, 3 scan records and
     * isFirstFullScan false reach ScanImageActivity through the second branch. 5 cached records
     * with isRescan true, 0 scan records and isFirstFullScan true reach the prompt. Every case
     * except the third opens ScanImageActivity.
     */
    void openDuplicates() {
        int scanSize = imageStore.getAllFiles().size();
        int cacheSize = tempImageStore.getAllFiles().size();
        if ((cacheSize > 0) && !(prefs.isRescan())) {
            startActivity(new Intent(this, ScanImageActivity.class));
        } else if ((scanSize > 0) && !(prefs.isFirstFullScan())) {
            startActivity(new Intent(this, ScanImageActivity.class));
        } else if ((prefs.isFirstFullScan()) && (prefs.isRescan())) {
            // The stored image check time is set to 0 before the prompt starts; this is the only
            // branch that writes preferences.
            prefs.setDbCheckTimeImage(0);
            Intent intent = new Intent(this, ScanPromptActivity.class);
            intent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_IMAGE));
            // The extra keys come from string resources, so the receiving screen has to read them
            // with the same resource strings.
            intent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, ScanImageActivity.class));
        }
    }

    private ArrayList<CacheRecord> loadImages() {
        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE};
        // There is no selection or sort order, so every external image comes back in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor gives an empty grid instead of an exception.
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            CacheRecord item = new CacheRecord();
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; all
            // three columns read here are in the projection.
            item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            item.label = FileUtils.formatSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
