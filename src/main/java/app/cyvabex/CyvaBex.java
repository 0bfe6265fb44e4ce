package app.cyvabex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import app.ads.AdLayouts;
import app.ads.AdManager;
import app.ads.UnityAdsUtils;
import app.inapp.InAppHelper;
import app.model.AdTypes;
import app.model.AppConstants;

/**
 * The app's ad entry point: banners, native ads and interstitials from the provider AdTypes names for
 * each kind, the launch and exit prompts, and the remove-ads offer. A premium user gets no ads.
 */
public class CyvaBex {

    /** Set when the exit dialog is shown; MainActivity clears it after each back press. */
    public static boolean exitHandled;

    public UpdateHandler updateHandler;

    /** Told how the launch interstitial went; every event is optional. */
    public static abstract class AdCallback {
        public void onAdLoaded() {
        }

        public void onAdFailed() {
        }

        public void onAdClosed() {
        }
    }

    /**
     * Starts the ads at launch: loads the first interstitial and shows it once it is loaded; the
     * callback hears when it failed or was closed (a premium user's launch reports failed, on the
     * main looper once the caller's onCreate is done).
     */
    public static void initAds(final Activity activity, final AdCallback callback) {
        if (AppConstants.isPremium(activity)) {
            // after the caller's onCreate, which reads its own fields in the callback
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailed();
                }
            });
            return;
        }
        // Unity's interstitial loads alongside AdManager's one; which of the two is shown later
        // depends on fullAdsProvider in showInterstitial.
        if (AdTypes.UNITY.equals(AdTypes.fullAdsProvider)) {
            UnityAdsUtils.getInstance().loadFullscreenAd(activity, AdTypes.UNITY_FULL);
        }
        final AdManager manager = AdManager.getInstance(activity);
        // Kept in AdManager so handleLaunch does not load a second one. It is shown as soon as it
        // loads, and only failure and close reach the caller's callback, never onAdLoaded.
        manager.interstitialAd = manager.loadInterstitialAd(activity, AdTypes.FULL, true, new AdCallback() {
            @Override
            public void onAdLoaded() {
                manager.showFullAds(activity, AdTypes.FULL);
            }

            @Override
            public void onAdFailed() {
                callback.onAdFailed();
            }

            @Override
            public void onAdClosed() {
                callback.onAdClosed();
            }
        });
    }

    /**
     * The label from the installed application info, not the app_name string resource.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The number in text, or 0 when it is not one. */
    public static int toInt(String text) {
        // Surrounding spaces are allowed: " 12 " gives 12. null, "", "1.5" and numbers beyond int
        // range all give 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public View getBannerAd(Activity activity) {
        // An empty LinearLayout, so callers can add the result without a null check.
        if (AppConstants.isPremium(activity)) return new LinearLayout(activity);
        // Provider order: in-house, then Unity; any other value falls through to AdManager's
        // banner.
        if (AdTypes.INHOUSE.equals(AdTypes.bannerProvider)) return new AdLayouts().getBottomBanner(activity);
        if (AdTypes.UNITY.equals(AdTypes.bannerProvider)) {
            return UnityAdsUtils.getInstance().createUnityBanner(activity, AdTypes.UNITY_BANNER);
        }
        return AdManager.getInstance(activity).createBannerAd(activity, AdTypes.BANNER);
    }

    public View getNativeAd(Activity activity) {
        if (AppConstants.isPremium(activity)) return new LinearLayout(activity);
        // Only in-house is handled here; Unity and every other provider go to AdManager's native
        // ad.
        if (AdTypes.INHOUSE.equals(AdTypes.nativeProvider)) return new AdLayouts().getNativeMedium(activity);
        return AdManager.createNativeAd(activity, AdTypes.NATIVE);
    }

    /** A non-premium launch of the home screen: the cp_start promo, and an interstitial kept ready. */
    public void handleLaunch(Activity activity) {
        // Nothing here checks premium, so callers have to skip this call for a premium user.
        AdManager manager = AdManager.getInstance(activity);
        // Loads without showing, and only when none is held, so repeated launches do not start
        // extra requests.
        if (manager.interstitialAd == null) {
            manager.interstitialAd = manager.loadInterstitialAd(activity, AdTypes.FULL, false, null);
        }
        startPromo(activity, AdLayouts.cpStartPlacement);
    }

    /** An interstitial for the given occasion (MainActivity's exit rules pass "non repeat"). */
    public void showFullAds(Activity activity, String occasion) {
        System.out.println("CyvaBex.showFullAds " + occasion);
        showInterstitial(activity, true);
    }

    /**
     * Shows the interstitial that is loaded and loads the next one (AdManager alternates two); Unity
     * shows its own when it is the provider. A premium user sees none.
     */
    public static void showInterstitial(Activity activity, boolean force) {
        // The provider is read at call time, so a changed fullAdsProvider takes effect on the next
        // show.
        if (AppConstants.isPremium(activity)) return;
        if (AdTypes.UNITY.equals(AdTypes.fullAdsProvider)) {
            UnityAdsUtils.showFullscreenAd(activity, AdTypes.UNITY_FULL);
        } else {
            AdManager.getInstance(activity).showFullAds(activity, AdTypes.FULL);
        }
    }

    /** Asks whether to leave; "Exit" finishes the activity. A non-premium user sees a large native ad in it. */
    public static void showExitAd(final Activity activity) {
        // Set whether or not the user then exits. Cancel only dismisses the dialog, so the flag
        // stays set until MainActivity clears it.
        exitHandled = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Exit " + getAppName(activity) + "?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null);
        if (!AppConstants.isPremium(activity)) {
            // The same provider check as getNativeAd, but using the large in-house layout or
            // AdManager's compact native ad.
            builder.setView(AdTypes.INHOUSE.equals(AdTypes.nativeProvider)
                    ? new AdLayouts().getNativeLarge(activity) : AdManager.createCompactNativeAd(activity, AdTypes.NATIVE));
        }
        builder.show();
    }

    /** The cp_exit promo. */
    public static void showExitPrompt(Activity activity) {
        startPromo(activity, AdLayouts.cpExitPlacement);
    }

    /** Offers the purchase that removes ads; a premium user is not asked. */
    public static void showRemoveAdsPrompt(final Activity activity) {
        if (AppConstants.isPremium(activity)) return;
        new AlertDialog.Builder(activity)
                .setTitle("Remove Ads")
                .setMessage("Enjoy " + getAppName(activity) + " without ads.")
                .setPositiveButton("Remove Ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap creates a fresh InAppHelper for the purchase.
                        new InAppHelper(activity).purchase(activity, InAppHelper.PRO);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /** The app's name and version, with a banner for a non-premium user. */
    public static void showAboutAd(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(getAppName(activity))
                .setMessage("Version " + UpdateHandler.getAppVersion(activity))
                .setPositiveButton("OK", null);
        // A new CyvaBex is created only to reach the instance method getBannerAd, whose own
        // premium check repeats this one.
        if (!AppConstants.isPremium(activity)) builder.setView(new CyvaBex().getBannerAd(activity));
        builder.show();
    }

    private static void startPromo(Activity activity, String placement) {
        // FullPagePromo reads the placement from the "type" extra; cpStartPlacement and
        // cpExitPlacement are the values sent from here.
        activity.startActivity(new Intent(activity, FullPagePromo.class).putExtra("type", placement));
    }
}
