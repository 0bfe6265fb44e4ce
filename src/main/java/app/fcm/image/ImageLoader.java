package app.fcm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the images of a notification off the main thread and hands them, keyed by URL, to the
 * listener; an image that fails to load is left out of the map.
 */
public final class ImageLoader extends AsyncTask<Void, Void, Map<String, Bitmap>> {
    private final List<String> urls;
    private final ImageLoadListener listener;

    public ImageLoader(Context context, String url, ImageLoadListener listener) {
        // Wrapped in an ArrayList to match the list constructor.
        this(context, new ArrayList<>(Collections.singletonList(url)), listener);
    }

    public ImageLoader(Context context, ArrayList<String> urls, ImageLoadListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    public void load() {
        // An AsyncTask runs once: calling load twice on the same loader throws
        // IllegalStateException.
        execute();
    }

    @Override
    protected Map<String, Bitmap> doInBackground(Void... params) {
        Map<String, Bitmap> map = new HashMap<>();
        for (String url : urls) {
            // A failure is logged and skipped, so the other URLs still load. A null URL or
            // undecodable data only leaves its key out.
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) map.put(url, bitmap);
            } catch (Exception e) {
                System.out.println("ImageLoader failed " + url + " " + e);
            }
        }
        return map;
    }

    @Override
    protected void onPostExecute(Map<String, Bitmap> map) {
        // Called on the main thread, even with an empty map.
        listener.showNotification(map);
    }
}
