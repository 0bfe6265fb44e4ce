/*
 * Builds plain LinearLayout containers for native ad slots. createNativeView makes a centred
 * horizontal row kept in layoutCache, and the two static loaders, called from
 * AdLayouts.addNativeBanner, log the trimmed name and return a new LinearLayout.
 */
package app.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public final class InMobiAdUtils {

    private LinearLayout layoutCache;

    static InMobiAdUtils instance;


    /**
     * Each call replaces layoutCache with the new row, so the field refers only to the most recent
     * one.
     */
    public final View createNativeView(Activity activity, String placement) {
        placement = placement.trim();
        layoutCache = new LinearLayout(activity);
        layoutCache.setOrientation(LinearLayout.HORIZONTAL);
        layoutCache.setGravity(Gravity.CENTER_HORIZONTAL);


        return layoutCache;
    }


    /**
     * Created on the first call and reused by every later call.
     */
    public static InMobiAdUtils getInstance() {
        return instance == null ? instance = new InMobiAdUtils() : instance;
    }


    public static void trimPlacement(String placement) {
        placement.trim();
    }

    public static void trimPlacementTwice(String placement) {
        placement.trim().trim();
    }


    public static View loadInMobiNative(Activity activity, String name) {
        System.out.println("1401 InMobiAdUtils.getInMobiNative "+name.trim());
        return new LinearLayout(activity);
    }

    public static View loadInMobiLargeNative(Activity activity, String name) {
        System.out.println("1401 InMobiAdUtils.getInMobiNative large"+name.trim());
        return new LinearLayout(activity);
    }
}
