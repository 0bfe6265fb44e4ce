package com.q4u.duplicatefilecleanercombined.activity;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.adapter.ImageAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;

import java.util.ArrayList;

/**
 * Home screen's image tile: the device's images in a grid (a tap shows one in ImageActivity) and a
 * button on to the image duplicate scan or its results, decided as the home screen does for audio.
 */
public class ListImageActivity extends ListMediaActivity {

    @Override
    int titleRes() {
        return R.string.title_images;
    }

    @Override
    Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    ListAdapter newAdapter(ArrayList<CacheRecord> items) {
        return new ImageAdapter(this, items);
    }

    @Override
    Class<?> scanActivity() {
        return ScanImageActivity.class;
    }

    @Override
    int mimeType() {
        return R.string.MIME_TYPE_IMAGE;
    }

    @Override
    int storedCount() {
        return appDatabase.getAllFiles().size();
    }

    @Override
    int tempStoredCount() {
        return settingsStore.getAllFiles().size();
    }

    @Override
    boolean isRescan() {
        return prefs.isRescan();
    }

    @Override
    boolean isFirstFullScan() {
        return prefs.isFirstFullScan();
    }

    @Override
    void resetCheckTime() {
        prefs.setDbCheckTimeImage(0);
    }
}
