package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.data.request.RequestParams;
import app.model.AdTypes;
import app.request.AdLoadCallback;
import app.request.AdRequest;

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

    // In-house slots: each asks the server (request 6) for its placement's ad; a tap opens its URL
    public LinearLayout getTopBanner(Context context) {
        LinearLayout layout = newSlot(context);
        request(context, new AdLayouts$1(this, context, (ImageView) layout.getChildAt(0), layout), topBannerPlacement);
        layout.setOnClickListener(new AdLayouts$2(this, context));
        return layout;
    }

    public LinearLayout getBottomBanner(Context context) {
        LinearLayout layout = newSlot(context);
        request(context, new AdLayouts$3(this, context, (ImageView) layout.getChildAt(0), layout), bottomBannerPlacement);
        layout.setOnClickListener(new AdLayouts$4(this, context));
        return layout;
    }

    public LinearLayout getNativeMedium(Activity activity) {
        LinearLayout layout = newSlot(activity);
        request(activity, new AdLayouts$5(this, activity, (ImageView) layout.getChildAt(0), layout), nativeMediumPlacement);
        layout.setOnClickListener(new AdLayouts$6(this, activity));
        return layout;
    }

    public LinearLayout getNativeLarge(Activity activity) {
        LinearLayout layout = newSlot(activity);
        request(activity, new AdLayouts$7(this, activity, (ImageView) layout.getChildAt(0), layout), nativeLargePlacement);
        layout.setOnClickListener(new AdLayouts$8(this, activity));
        return layout;
    }

    private LinearLayout newSlot(Context context) {
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ImageView(context));
        return layout;
    }

    private static void request(Context context, AdLoadCallback callback, String placement) {
        AdRequest request = new AdRequest(context, callback, 6, (byte) 0);
        request.setAdType(placement);
        request.execute(new RequestParams());
    }

    // Replaces the layout's content with a large or medium native ad view
    public static void addNativeBanner(boolean isNativeBig, Activity activity,LinearLayout layout) {
        // The flag picks InMobiAdUtils' view: true for the large native view, false for the
        // medium one.
        if (isNativeBig){
            if(layout!=null) {
                if (layout.getChildCount() > 0)
                    layout.removeAllViews();
            }
            layout.addView(InMobiAdUtils.loadInMobiLargeNative(activity, AdTypes.NATIVE));
        }else {
            if(layout!=null) {
                if (layout.getChildCount() > 0)
                    layout.removeAllViews();
            }
            layout.addView(InMobiAdUtils.loadInMobiNative(activity, AdTypes.NATIVE));
        }
        System.out.println("1401 Inmobi admob loaded now ");
    }

}
