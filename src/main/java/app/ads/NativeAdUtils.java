/*
 * Creates horizontally centred LinearLayout containers for native ads through one shared instance.
 */
package app.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public final class NativeAdUtils {
    LinearLayout nativeLayout;
    public LinearLayout topLayout, bottomLayout;
    static NativeAdUtils instance;


    /**
     * Each call replaces nativeLayout with the new container and returns it, so the field tracks
     * only the latest one.
     */
    public final View createView(Activity activity, String key) {
        key = key.trim();
        nativeLayout = new LinearLayout(activity);
        nativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return nativeLayout;
    }

    public static NativeAdUtils getInstance() {
        return instance == null ? instance = new NativeAdUtils() : instance;
    }


    public static void trimKey(String key) {
        key.trim();
    }


    public static void trimKeyTwice(String key) {
        key.trim().trim();
    }

}
