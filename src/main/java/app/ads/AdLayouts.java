/*
 * Builds in-house ad slots, each a LinearLayout with one ImageView. For each slot, a getter
 * creates the layout, sends an ad request for that slot's placement and attaches a click listener.
 * When the server answers, the slot's callback passes the response text to AdRequester, which
 * returns an image URL and a link. The callback loads the image with Picasso, then sets it as the
 * layout's background, and stores the link in that slot's click URL field for the listener to open
 * with an ACTION_VIEW intent. On a failed request, the bottom slot falls back to an AdManager
 * banner and both native slots fall back to addNativeBanner.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.res.AppResources;
import app.data.request.RequestParams;
import app.model.AdRequester;
import app.model.AdTypes;
import app.request.AdLoadCallback;
import app.request.AdRequest;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

/**
 * Holds the placement names sent with each request, plus per-instance state that each slot's
 * callback writes and its click listener reads, so a callback and its listener must share the same
 * AdLayouts instance.
 */
public final class AdLayouts {

    /**
     * The placement names are static and not final, so any code can reassign them; request() reads
     * them at call time, so a new value affects only requests made afterwards.
     */
    public static String topBannerPlacement = "top_banner";

    public static String bottomBannerPlacement = "bottom_banner";

    public static String nativeMediumPlacement = "native_medium";

    public static String nativeMediumAltPlacement = "native_medium";

    public static String nativeLargePlacement = "native_large";

    public static String cpStartPlacement = "cp_start";

    public static String cpExitPlacement = "cp_exit";

    /**
     * Overwritten by every getter through newSlot, so it holds the context of the most recently
     * created slot; callbacks and listeners keep their own context instead of reading this one.
     */
    public Context context;

    /**
     * Written by the load callbacks TopBannerCallback, BottomBannerCallback, NativeMediumCallback and
     * NativeLargeCallback, one slot each, and read by the slots' click listeners.
     */
    String firstClickUrl, secondClickUrl, thirdClickUrl, fourthClickUrl;

    /**
     * Default display of the latest slot's context; the image callbacks read its width only when
     * an image arrives, so the resize width comes from whichever slot was created last.
     */
    public Display display;

    // In-house slots: each asks the server (request 6) for its placement's ad; a tap opens its URL
    public LinearLayout getTopBanner(Context context) {
        // newSlot must run before request() because it sets display, which the callback later
        // reads, and creates the ImageView that the callback receives through getChildAt(0).
        LinearLayout layout = newSlot(context);
        request(context, new TopBannerCallback(this, context, (ImageView) layout.getChildAt(0), layout), topBannerPlacement);
        // The listener is attached at once; until the response stores firstClickUrl, a tap does
        // nothing.
        layout.setOnClickListener(new TopBannerClickListener(this, context));
        return layout;
    }

    public LinearLayout getBottomBanner(Context context) {
        LinearLayout layout = newSlot(context);
        request(context, new BottomBannerCallback(this, context, (ImageView) layout.getChildAt(0), layout), bottomBannerPlacement);
        layout.setOnClickListener(new BottomBannerClickListener(this, context));
        return layout;
    }

    /**
     * Takes an Activity rather than a Context because this slot's error fallback casts its context
     * to Activity for addNativeBanner.
     */
    public LinearLayout getNativeMedium(Activity activity) {
        LinearLayout layout = newSlot(activity);
        request(activity, new NativeMediumCallback(this, activity, (ImageView) layout.getChildAt(0), layout), nativeMediumPlacement);
        layout.setOnClickListener(new NativeMediumClickListener(this, activity));
        return layout;
    }

    public LinearLayout getNativeLarge(Activity activity) {
        LinearLayout layout = newSlot(activity);
        request(activity, new NativeLargeCallback(this, activity, (ImageView) layout.getChildAt(0), layout), nativeLargePlacement);
        layout.setOnClickListener(new NativeLargeClickListener(this, activity));
        return layout;
    }

    /**
     * The new ImageView is the layout's only child, at index 0, which each getter's getChildAt(0)
     * cast depends on.
     */
    private LinearLayout newSlot(Context context) {
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ImageView(context));
        return layout;
    }

    private static void request(Context context, AdLoadCallback callback, String placement) {
        // Each call builds a new AdRequest carrying the callback, sets the placement as the ad
        // type and runs it with a fresh RequestParams; the outcome arrives through the callback's
        // onResponse or onError.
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
                // Clearing the children removes the ImageView added by newSlot, so the native view
                // becomes the layout's only child.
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

    /**
     * Load callback for the first slot. Unlike the other three callbacks, its onError adds no
     * fallback view, so a failed top banner stays an empty layout.
     */
    public static final class TopBannerCallback implements AdLoadCallback {
        final AdLayouts layouts;
        final Context context;
        final LinearLayout layout;
        final  ImageView imageView;

        public TopBannerCallback(AdLayouts layouts, Context context, ImageView imageView, LinearLayout layout) {
            this.layouts = layouts;
            this.context = context;
            this.imageView = imageView;
            this.layout = layout;
        }

        @Override
        public final void onResponse(Object response, int type, boolean isLarge) {
            // The response must be non-null because toString() is called on it; AdRequester turns
            // that text into an image URL and a click link.
            System.out.println("here is the response of INHOUSE " + response);
            (new AdRequester()).request(response.toString(),new AdRequester.AdResponseListener() {
                @Override
                public final void onResponse(String imageUrl, String url) {
                    // A null or empty image URL skips the image load, but a link in the same
                    // answer is still stored below, leaving the slot blank yet clickable.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        // NO_CACHE and NO_STORE make Picasso skip reading and writing its memory
                        // cache, so every load fetches the image again. The image is resized to
                        // the display width and the ImageView's current height, where Picasso
                        // treats a height of 0 as keeping the aspect ratio, and the blank drawable
                        // shows while it loads.
                        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(layouts.display.getWidth(), imageView.getHeight()).placeholder(AppResources.DrawableIds.blank).into(imageView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {
                                // Picasso calls onSuccess on the main thread after the image is in
                                // the ImageView; that drawable is then also set as the layout's
                                // background so it spans the whole layout.
                                Drawable images = imageView.getDrawable();
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                layout.setBackground(images);
                            }
                        });
                    }

                    if (url != null && !url.isEmpty()) {
                        // The last answer wins, so two top banners made from one AdLayouts
                        // instance share this field and both open the link from whichever response
                        // came last.
                        layouts.firstClickUrl = url;
                    }

                }
            });
        }

        @Override
        public final void onError(String error, int type) {
            System.out.println("here is the error INHOUSE " + error);
        }

    }

    /**
     * Reads firstClickUrl at tap time rather than when the listener is built, so a link stored
     * after the listener was attached is still used.
     */
    public static final class TopBannerClickListener implements View.OnClickListener {
        final AdLayouts layouts;
        final Context context;

        public TopBannerClickListener(AdLayouts layouts, Context context) {
            this.layouts = layouts;
            this.context = context;
        }

        @Override
        public final void onClick(View view) {

            if (layouts.firstClickUrl != null && !layouts.firstClickUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.firstClickUrl));
                // NEW_TASK is required because the context may not be an Activity (getTopBanner
                // accepts any Context), and Android needs this flag to start an activity from
                // outside one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Load callback for the second slot. A successful response fills the layout and sets
     * secondClickUrl, which BottomBannerClickListener reads.
     */
    public static final class BottomBannerCallback implements AdLoadCallback {
        final AdLayouts layouts;
        final Context context;
        final LinearLayout layout;
        final  ImageView imageView;

        public BottomBannerCallback(AdLayouts layouts, Context context, ImageView imageView, LinearLayout layout) {
            this.layouts = layouts;
            this.context = context;
            this.imageView = imageView;
            this.layout = layout;
        }

        @Override
        public final void onResponse(Object response, int type, boolean isLarge) {
            System.out.println("here is the response of INHOUSE " + response);
            (new AdRequester()).request(response.toString(),new AdRequester.AdResponseListener() {
                @Override
                public final void onResponse(String imageUrl, String url) {
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        // Same image handling as the top slot: memory cache skipped, resized to
                        // the display width, and copied into the layout's background on success.
                        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(layouts.display.getWidth(), imageView.getHeight()).placeholder(AppResources.DrawableIds.blank).into(imageView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {
                                Drawable images = imageView.getDrawable();
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                layout.setBackground(images);
                            }
                        });
                    }

                    if (url != null && !url.isEmpty()) {
                        layouts.secondClickUrl = url;
                    }

                }
            });
        }

        @Override
        public final void onError(String error, int type) {
            System.out.println("here is the error INHOUSE " + error);
            // The AdManager banner is appended after the empty ImageView rather than replacing it,
            // so the layout then holds two children.
            layout.addView(AdManager.getInstance(context).createBannerAd(context, AdTypes.BANNER));
        }

    }

    public static final class BottomBannerClickListener implements View.OnClickListener {
        final AdLayouts layouts;
        final Context context;

        public BottomBannerClickListener(AdLayouts layouts, Context context) {
            this.layouts = layouts;
            this.context = context;
        }

        @Override
        public final void onClick(View view) {

            // A null or empty secondClickUrl, for example before the response arrives or after a
            // failed request, makes the tap do nothing.
            if (layouts.secondClickUrl != null && !layouts.secondClickUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.secondClickUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Load callback for the third slot. A successful response fills the layout and sets thirdClickUrl,
     * which NativeMediumClickListener reads.
     */
    public static final class NativeMediumCallback implements AdLoadCallback {
        final AdLayouts layouts;
        final Context context;
        final LinearLayout layout;
        final  ImageView imageView;

        public NativeMediumCallback(AdLayouts layouts, Context context, ImageView imageView, LinearLayout layout) {
            this.layouts = layouts;
            this.context = context;
            this.imageView = imageView;
            this.layout = layout;
        }

        @Override
        public final void onResponse(Object response, int type, boolean isLarge) {
            System.out.println("here is the response of INHOUSE " + response);
            (new AdRequester()).request(response.toString(),new AdRequester.AdResponseListener() {
                @Override
                public final void onResponse(String imageUrl, String url) {
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(layouts.display.getWidth(), imageView.getHeight()).placeholder(AppResources.DrawableIds.blank).into(imageView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {
                                Drawable images = imageView.getDrawable();
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                layout.setBackground(images);
                            }
                        });
                    }

                    if (url != null && !url.isEmpty()) {
                        layouts.thirdClickUrl = url;
                    }

                }
            });
        }

        @Override
        public final void onError(String error, int type) {
            System.out.println("here is the error INHOUSE " + error);
            // The cast holds because this callback's context is the Activity passed to
            // getNativeMedium; false selects the medium native view.
            AdLayouts.addNativeBanner(false,(Activity)context,layout);
        }

    }

    public static final class NativeMediumClickListener implements View.OnClickListener {
        final AdLayouts layouts;
        final Context context;

        public NativeMediumClickListener(AdLayouts layouts, Context context) {
            this.layouts = layouts;
            this.context = context;
        }

        @Override
        public final void onClick(View view) {

            // thirdClickUrl is written only by NativeMediumCallback, so taps do nothing when this
            // slot fell back to the native view.
            if (layouts.thirdClickUrl != null && !layouts.thirdClickUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.thirdClickUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Load callback for the fourth slot. A successful response fills the layout and sets
     * fourthClickUrl, which NativeLargeClickListener reads.
     */
    public static final class NativeLargeCallback implements AdLoadCallback {
        final AdLayouts layouts;
        final Context context;
        final LinearLayout layout;
        final  ImageView imageView;

        public NativeLargeCallback(AdLayouts layouts, Context context, ImageView imageView, LinearLayout layout) {
            this.layouts = layouts;
            this.context = context;
            this.imageView = imageView;
            this.layout = layout;
        }

        @Override
        public final void onResponse(Object response, int type, boolean isLarge) {
            System.out.println("here is the response of INHOUSE " + response);
            (new AdRequester()).request(response.toString(),new AdRequester.AdResponseListener() {
                @Override
                public final void onResponse(String imageUrl, String url) {
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(layouts.display.getWidth(), imageView.getHeight()).placeholder(AppResources.DrawableIds.blank).into(imageView, new Callback.EmptyCallback() {
                            @Override
                            public void onSuccess() {
                                Drawable images = imageView.getDrawable();
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                layout.setBackground(images);
                            }
                        });
                    }

                    if (url != null && !url.isEmpty()) {
                        layouts.fourthClickUrl = url;
                    }

                }
            });
        }

        @Override
        public final void onError(String error, int type) {
            System.out.println("here is the error INHOUSE " + error);
            // The cast holds because this callback's context is the Activity passed to
            // getNativeLarge; true selects the large native view.
            AdLayouts.addNativeBanner(true,(Activity) context,layout);
        }

    }

    public static final class NativeLargeClickListener implements View.OnClickListener {
        final AdLayouts layouts;
        final Context context;

        public NativeLargeClickListener(AdLayouts layouts, Context context) {
            this.layouts = layouts;
            this.context = context;
        }

        @Override
        public final void onClick(View view) {

            // fourthClickUrl stays null when the request failed, so taps on the fallback native
            // view do nothing here.
            if (layouts.fourthClickUrl != null && !layouts.fourthClickUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.fourthClickUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
