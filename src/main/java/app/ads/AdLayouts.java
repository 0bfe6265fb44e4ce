package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.widget.LinearLayout;

import app.model.AdTypes;

public final class AdLayouts {

    public static String topBannerPlacement = "top_banner";

    public static String bottomBannerPlacement = "bottom_banner";

    public static String nativeMediumPlacement = "native_medium";

    /**
     * Holds the same value as nativeMediumPlacement, so either name selects the same placement.
     */
    public static String nativeMediumAltPlacement = "native_medium";

    public static String nativeLargePlacement = "native_large";

    public static String cpStartPlacement = "cp_start";

    public static String cpExitPlacement = "cp_exit";

    public Context context;

    /**
     * Written by the load callbacks AdLayouts$1, $3, $5 and $7, one slot each, and read by the
     * click listeners AdLayouts$2, $4, $6 and $8.
     */
    String firstClickUrl, secondClickUrl, thirdClickUrl, fourthClickUrl;

    public Display display;

    // Replaces the layout's content with a large or medium native ad view
    public static void addNativeBanner(boolean isNativeBig, Activity activity,LinearLayout layout) {
        // The flag is passed on as the third argument of createAdView: true for the large native
        // view, false for the medium one.
        if (isNativeBig){
            if(layout!=null) {
                if (layout.getChildCount() > 0)
                    layout.removeAllViews();
            }
            layout.addView(new NativeAdLoader().createAdView(activity, AdTypes.NATIVE, true));
        }else {
            if(layout!=null) {
                if (layout.getChildCount() > 0)
                    layout.removeAllViews();
            }
            layout.addView(new NativeAdLoader().createAdView(activity, AdTypes.NATIVE, false));
        }
        System.out.println("1401 Inmobi admob loaded now ");
    }

}
