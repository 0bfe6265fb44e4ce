// Stand-in for Unity Ads (not served here): initializing with a game id makes placements ready (reported
// on the main thread); show() reports start then finish to the listener.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private static boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener adsListener) {
        listener = adsListener;
        if (gameId == null || gameId.trim().isEmpty()) {
            if (adsListener != null) adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no game id");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                // Passes the game id as the ready placement, where Unity Ads passes each
                // placement's own id.
                if (adsListener != null) adsListener.onUnityAdsReady(gameId);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        if (listener != null) {
            // Start and finish come at once and always with COMPLETED, where Unity Ads reports
            // finish only after the ad has played.
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
