/*
 * Lists every video the media store reports in a grid and, from its button, routes to either the
 * video scan screen or the scan prompt. loadVideos queries the external video table once in
 * onCreate and turns each row into a CacheRecord of name, path and formatted size for
 * GridVideoAdapter. openDuplicates reads the sizes of two inherited video stores and the video
 * flags of AppPreferences to choose the next screen.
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
import com.q4u.duplicatefilecleanercombined.adapter.GridVideoAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;

import java.util.ArrayList;

/**
 * Home screen's video tile: the device's videos in a grid (a tap plays one in VideoActivity) and a
 * button on to the video duplicate scan or its results, decided as the home screen does for audio.
 */
public class ListVideoActivity extends BaseActivity {

    GridView gridView;
    public AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_grid);
        // prefs must be set before any click, because openDuplicates reads it.
        prefs = new AppPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_list);
        toolbar.setTitle(R.string.title_videos);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new GridVideoAdapter(this, loadVideos()));

        findViewById(R.id.btn_find_duplicates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDuplicates();
            }
        });
        ((LinearLayout) findViewById(R.id.adsLayout)).addView(getBannerAd());
    }

    /**
     * The branches are tried in order. Example: 0 cached records, 2 scan records and
     * isFirstFullScanVid false reach ScanVideoActivity through the second branch. 4 cached records
     * with isRescanVid true, 0 scan records and isFirstFullScanVid true reach the prompt. Every
     * case except the third opens ScanVideoActivity.
     */
    void openDuplicates() {
        int scanSize = videoStore.getAllFiles().size();
        int cacheSize = tempVideoStore.getAllFiles().size();
        if ((cacheSize > 0) && !(prefs.isRescanVid())) {
            startActivity(new Intent(this, ScanVideoActivity.class));
        } else if ((scanSize > 0) && !(prefs.isFirstFullScanVid())) {
            startActivity(new Intent(this, ScanVideoActivity.class));
        } else if ((prefs.isFirstFullScanVid()) && (prefs.isRescanVid())) {
            // The stored video check time is set to 0 before the prompt starts; this is the only
            // branch that writes preferences.
            prefs.setDbCheckTimeVideo(0);
            Intent intent = new Intent(this, ScanPromptActivity.class);
            intent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_VID));
            // The extra keys come from string resources, so the receiving screen has to read them
            // with the same resource strings.
            intent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, ScanVideoActivity.class));
        }
    }

    private ArrayList<CacheRecord> loadVideos() {
        ArrayList<CacheRecord> items = new ArrayList<CacheRecord>();
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE};
        // There is no selection or sort order, so every external video comes back in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor gives an empty grid instead of an exception.
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            CacheRecord item = new CacheRecord();
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; all
            // three columns read here are in the projection.
            item.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
            item.label = FileUtils.formatSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
