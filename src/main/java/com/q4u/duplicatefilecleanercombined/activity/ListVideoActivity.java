package com.q4u.duplicatefilecleanercombined.activity;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.adapter.GridVideoAdapter;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;

import java.util.ArrayList;

/**
 * Home screen's video tile: the device's videos in a grid (a tap plays one in VideoActivity) and a
 * button on to the video duplicate scan or its results, decided as the home screen does for audio.
 */
public class ListVideoActivity extends ListMediaActivity {

    @Override
    int titleRes() {
        return R.string.title_videos;
    }

    @Override
    Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    ListAdapter newAdapter(ArrayList<CacheRecord> items) {
        return new GridVideoAdapter(this, items);
    }

    @Override
    Class<?> scanActivity() {
        return ScanVideoActivity.class;
    }

    @Override
    int mimeType() {
        return R.string.MIME_TYPE_VID;
    }

    @Override
    int storedCount() {
        return splashStore.getAllFiles().size();
    }

    @Override
    int tempStoredCount() {
        return mediaStore.getAllFiles().size();
    }

    @Override
    boolean isRescan() {
        return prefs.isRescanVid();
    }

    @Override
    boolean isFirstFullScan() {
        return prefs.isFirstFullScanVid();
    }

    @Override
    void resetCheckTime() {
        prefs.setDbCheckTimeVideo(0);
    }
}
