package app.fcm.image;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Called by ImageLoader on the main thread once its images are loaded, keyed by their URLs.
 */
public interface ImageLoadListener {
    /**
     * A missing key means that image failed; the map can be empty.
     */
    void showNotification(Map<String, Bitmap> map);
}
