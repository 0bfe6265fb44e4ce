// Stand-in for Unity Ads (not served here): a loaded banner is a plain labelled 320x50 dp box, handed to
// the listener on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class UnityBanners {
    private static IUnityBannerListener listener;
    private static TextView banner;
    private static String bannerPlacement;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (placementId == null || placementId.isEmpty()) {
                    listener.onUnityBannerError("no placement");
                    return;
                }
                float density = activity.getResources().getDisplayMetrics().density;
                banner = new TextView(activity);
                banner.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
                banner.setGravity(Gravity.CENTER);
                banner.setBackgroundColor(Color.rgb(224, 224, 224));
                banner.setTextColor(Color.rgb(33, 33, 33));
                banner.setText("Unity banner\n" + placementId);
                bannerPlacement = placementId;
                // Reports loaded without fetching anything, where Unity Ads first downloads an ad
                // for the placement.
                listener.onUnityBannerLoaded(placementId, banner);
            }
        });
    }

    public static void destroy() {
        if (banner != null) {
            if (banner.getParent() instanceof ViewGroup) ((ViewGroup) banner.getParent()).removeView(banner);
            banner = null;
            if (listener != null) listener.onUnityBannerUnloaded(bannerPlacement);
        }
    }
}
