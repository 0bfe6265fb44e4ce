// Stand-in for Unity Ads (not served here): initializing with a game id reports its content ready on the
// main thread; without one it reports an error.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityMonetization {
    /**
     * Only two states exist here; Unity's list also has WAITING, NO_FILL and DISABLED.
     */
    public enum PlacementContentState { NOT_AVAILABLE, READY }

    private UnityMonetization() {
    }

    public static void initialize(Activity activity, final String gameId, final IUnityMonetizationListener listener) {
        if (listener == null) return;
        if (gameId == null || gameId.trim().isEmpty()) {
            listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "no game id");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlacementContent content = new PlacementContent(gameId);
                listener.onPlacementContentStateChange(gameId, content, PlacementContentState.NOT_AVAILABLE,
                        PlacementContentState.READY);
                listener.onPlacementContentReady(gameId, content);
            }
        });
    }
}
