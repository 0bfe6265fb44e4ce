/*
 * Wraps Unity Ads for banner and fullscreen ads and falls back to AdManager ads when Unity cannot
 * serve one. createUnityBanner returns an empty LinearLayout at once, and the banner listener
 * fills it later: with the loaded view on success, an AdManager banner on error, and nothing after
 * a hide. Fullscreen ads need two calls in order. loadFullscreenAd initializes the SDK with the
 * app's Unity id from resources, and showFullscreenAd later shows the placement if it is ready,
 * otherwise an AdManager full ad.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.common.res.AppResources;
import app.model.AdTypes;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityAdsUtils {

    private static UnityAdsUtils instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static UnityAdsUtils getInstance() {
        if (instance == null)
            instance = new UnityAdsUtils();
        return instance;
    }

    public final View createUnityBanner(final Activity activity, String placementId) {
        UnityBanners.destroy();
        final String unityId = placementId.trim();
        final LinearLayout bannerLayout = new LinearLayout(activity);
        // The Unity game id is read from the app's string resources, not from placementId, and
        // this listener only logs events.
        UnityMonetization.initialize(activity, activity.getResources().getString(AppResources.StringIds.unity_ads_id), new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String s, PlacementContent placementContent) {
                System.out.println("UnityAdsUtils.onPlacementContentReady " + s);
            }

            @Override
            public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {
                System.out.println("UnityAdsUtils.onPlacementContentStateChange " + s);
            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {
                System.out.println("UnityAdsUtils.onUnityServicesError " + unityServicesError.toString() + ' ' + s);
            }
        });
        // The listener is registered before loadBanner so that the loaded event reaches this
        // call's bannerLayout; it captures both bannerLayout and activity from this call.
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String s, View view) {
                // A null view is ignored, leaving the layout as it was. If adding the view throws,
                // for example because the view already has a parent, the AdManager banner is shown
                // instead.
                if (view != null) {
                    try {
                        bannerLayout.removeAllViews();
                        bannerLayout.addView(view);
                    } catch (Exception e) {
                        bannerLayout.removeAllViews();
                        bannerLayout.addView(AdManager.getInstance(activity).createBannerAd(activity, AdTypes.BANNER));
                    }
                }
                System.out.println("UnityAdsUtils.onUnityBannerLoaded " + s);
            }

            @Override
            public void onUnityBannerUnloaded(String s) {
                System.out.println("UnityAdsUtils.onUnityBannerUnloaded " + s);
            }

            @Override
            public void onUnityBannerShow(String s) {
                System.out.println("UnityAdsUtils.onUnityBannerShow " + s);
            }

            @Override
            public void onUnityBannerClick(String s) {
                System.out.println("UnityAdsUtils.onUnityBannerClick " + s);
            }

            @Override
            public void onUnityBannerHide(String s) {
                System.out.println("UnityAdsUtils.onUnityBannerHide " + s);
                // A hide empties the layout with no fallback, unlike the error case below.
                bannerLayout.removeAllViews();
            }

            @Override
            public void onUnityBannerError(String s) {
                // The layout is cleared first so that the AdManager banner becomes its only child.
                bannerLayout.removeAllViews();
                bannerLayout.addView(AdManager.getInstance(activity).createBannerAd(activity, AdTypes.BANNER));
                System.out.println("UnityAdsUtils.onUnityBannerError " + s);
            }
        });
        UnityBanners.loadBanner(activity, unityId);
        return bannerLayout;
    }

    public final void loadFullscreenAd(Activity activity, String unityId) {
        // unityId is only logged here; the SDK is initialized with the resource id, and the
        // listener below only logs.
        System.out.println("UnityAdsUtils.loadUnityFullAds " + unityId);
        UnityAds.initialize(activity, activity.getResources().getString(AppResources.StringIds.unity_ads_id), new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                System.out.println("UnityAdsUtils.onUnityAdsReady " + s);
            }

            @Override
            public void onUnityAdsStart(String s) {
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                System.out.println("UnityAdsUtils.onUnityAdsFinish");
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                System.out.println("UnityAdsUtils.onUnityAdsError ");
            }
        });
    }

    public static void showFullscreenAd(Activity activity, String unityId) {
        // Falls back to AdManager's full ad when the SDK was not initialized, for example because
        // loadFullscreenAd was never called, or when this placement is not ready yet.
        if (UnityAds.isInitialized() && UnityAds.isReady(unityId)) {
            System.out.println("UnityAdsUtils.showUnityFullAds ");
            UnityAds.show(activity, unityId);
        } else {
            System.out.println("UnityAdsUtils.showUnityFullAds false");
            AdManager.getInstance(activity).showFullAds(activity, AdTypes.FULL);
        }
    }

}
