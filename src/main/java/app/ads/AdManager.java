/*
 * Builds AdMob views and interstitials on demand, each from a trimmed ad unit id. The banner and
 * native methods each create a fresh ad view, wrap it in a vertical LinearLayout and start its
 * load before returning, so the caller only attaches the layout. Interstitials rotate through two
 * slots: showFullAds shows whichever of interstitialAd or secondInterstitialAd reports loaded,
 * then calls loadInterstitialAd to refill the slot that was shown or checked. The singleton
 * constructor initializes MobileAds once with the app id string resource.
 */
package app.ads;

import android.app.ActionBar;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.cyvabex.CyvaBex;
import app.common.res.AppResources;
import app.model.AdTypes;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdManager {
	/**
	 * Lazily created single instance, set only inside getInstance under the class lock.
	 */
	private static AdManager instance;
	/**
	 * First interstitial slot, checked first by showFullAds. It is refilled there when the second
	 * slot was shown or when neither slot was ready. Being public, outside code can also place an
	 * ad here, for example one loaded with a callback.
	 */
	public InterstitialAd interstitialAd;
	/**
	 * Second interstitial slot, refilled by showFullAds right after the first slot is shown.
	 */
	private InterstitialAd secondInterstitialAd;
	/**
	 * Overwritten by each of the three banner builders, so it holds only the most recently created
	 * banner view.
	 */
	private AdView bannerAdView;

	/**
	 * Private so that instances come only from getInstance, which limits MobileAds initialization
	 * to one run.
	 */
	private AdManager(Context context) {

		Log.d("AdMobAds", "Tobin AdMobAds ");
		MobileAds.initialize(context, context.getResources().getString(AppResources.StringIds.admob_app_id));
	}

	/**
	 * The context is used only by the call that creates the instance; later calls ignore their
	 * argument and return the same object.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {


			// Two threads can both see null at the outer check; the lock plus the inner re-check
			// lets only one of them construct.
			synchronized (AdManager.class) {
				if (instance == null)
					instance = new AdManager(context);
			}
		}
		return instance;
	}

	/**
	 * Builds a standard banner. On tablets the container gets a fixed height from the
	 * fb_banner_ads_height dimension, is bottom-centered and gets the banner_ads_bg color. On
	 * other devices it keeps default layout params. Loading has started before the container is
	 * returned.
	 */
	public final LinearLayout createBannerAd(final Context activity, String id) {
		System.out.println("RxAds banner 00");

		System.out.println("RxAds banner 002");



		// Leading or trailing whitespace would otherwise become part of the unit id; a null id
		// throws NullPointerException here.
		id = id.trim();
		System.out.println("stage 4 " + id);



		bannerAdView = new AdView(activity);
		bannerAdView.setAdUnitId(id);
		bannerAdView.setAdSize(AdSize.BANNER);

		LinearLayout linearLayoutBanner = new LinearLayout(activity);
		linearLayoutBanner.setOrientation(LinearLayout.VERTICAL);


		// Only when DeviceUtils.isTablet returns true do the container's layout params, gravity
		// and background change.
		if (DeviceUtils.isTablet(activity)) {
			ActionBar.LayoutParams layoutParameters = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(
					AppResources.Dimens.fb_banner_ads_height));
			layoutParameters.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			linearLayoutBanner.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			linearLayoutBanner.setLayoutParams(layoutParameters);
			linearLayoutBanner.setBackgroundColor(activity.getResources().getColor(
					AppResources.Colors.banner_ads_bg));
		}

		// Every request in this class registers the same fixed list of test device hashes.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"CE333D9FC706D7130A6106EF3BF4888F").addTestDevice(
				"FB9B88921F57CC5759CD99013EFFFE8F").addTestDevice(
				"AFDDD3A72AB0F9E9CF90A481E3694C93").addTestDevice(
				"2ABEA7E5CCD3E9FBA236357D81E0DC0E").addTestDevice(
				"0B69177AE47143B4A2D3C22A190A2BA7").addTestDevice(
				"6011B78345F87073005263E3496B18C8").addTestDevice(
				"81BEDD7E40BB811203CE6C7636B8699B").addTestDevice(
				"6C932CCBD849CA2AECDCBA549370D9B4").addTestDevice(
				"1A3C708AD76282B79311D7CB0E00991B").addTestDevice(
				"D9281CD323A5304F4F1D1D44E26C81ED").build();
		// The listener is attached just after loadAd. Of its callbacks only failure does anything,
		// and it only prints the error code to standard output.
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				System.out.println("AdMobAds.onAdFailedToLoad banner " + errorCode);

			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {

			}
		});

		// The caller receives the wrapper, not the AdView, so it must attach the returned layout
		// for the banner to appear.
		linearLayoutBanner.addView(bannerAdView);
		return linearLayoutBanner;
	}



	/**
	 * Builds a medium-rectangle ad whose container fills its parent in both directions and centers
	 * the ad. There is no tablet branch, and the same logging-only failure listener is used.
	 */
	public final LinearLayout createRectangleBanner(final Context activity, String id) {
		System.out.println("RxAds banner 00");

		System.out.println("RxAds banner 002");



		id = id.trim();
		System.out.println("stage 4 " + id);

		// Replaces any banner view stored by an earlier call to one of the banner builders.
		bannerAdView = new AdView(activity);
		bannerAdView.setAdUnitId(id);
		bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

		LinearLayout linearLayoutBanner = new LinearLayout(activity);
		linearLayoutBanner.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams layoutParameters = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layoutParameters.gravity = Gravity.CENTER;
		linearLayoutBanner.setGravity(Gravity.CENTER);
		linearLayoutBanner.setLayoutParams(layoutParameters);


		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"CE333D9FC706D7130A6106EF3BF4888F").addTestDevice(
				"FB9B88921F57CC5759CD99013EFFFE8F").addTestDevice(
				"AFDDD3A72AB0F9E9CF90A481E3694C93").addTestDevice(
				"2ABEA7E5CCD3E9FBA236357D81E0DC0E").addTestDevice(
				"0B69177AE47143B4A2D3C22A190A2BA7").addTestDevice(
				"6011B78345F87073005263E3496B18C8").addTestDevice(
				"81BEDD7E40BB811203CE6C7636B8699B").addTestDevice(
				"6C932CCBD849CA2AECDCBA549370D9B4").addTestDevice(
				"1A3C708AD76282B79311D7CB0E00991B").addTestDevice(
				"D9281CD323A5304F4F1D1D44E26C81ED").build();
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				System.out.println("AdMobAds.onAdFailedToLoad rect " + errorCode);

			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {

			}
		});

		linearLayoutBanner.addView(bannerAdView);
		return linearLayoutBanner;
	}

	/**
	 * Builds a large banner inside a container that keeps its default layout params; otherwise it
	 * follows the same load-then-listen steps as the other banners.
	 */
	public final LinearLayout createLargeBanner(final Context activity, String id) {
		System.out.println("RxAds banner 00");

		System.out.println("RxAds banner 002");



		id = id.trim();
		System.out.println("stage 4 " + id);

		bannerAdView = new AdView(activity);
		bannerAdView.setAdUnitId(id);
		bannerAdView.setAdSize(AdSize.LARGE_BANNER);

		LinearLayout linearLayoutBanner = new LinearLayout(activity);
		linearLayoutBanner.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams layoutParameters = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);


		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"CE333D9FC706D7130A6106EF3BF4888F").addTestDevice(
				"FB9B88921F57CC5759CD99013EFFFE8F").addTestDevice(
				"AFDDD3A72AB0F9E9CF90A481E3694C93").addTestDevice(
				"2ABEA7E5CCD3E9FBA236357D81E0DC0E").addTestDevice(
				"0B69177AE47143B4A2D3C22A190A2BA7").addTestDevice(
				"6011B78345F87073005263E3496B18C8").addTestDevice(
				"81BEDD7E40BB811203CE6C7636B8699B").addTestDevice(
				"6C932CCBD849CA2AECDCBA549370D9B4").addTestDevice(
				"1A3C708AD76282B79311D7CB0E00991B").addTestDevice(
				"D9281CD323A5304F4F1D1D44E26C81ED").build();
		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				System.out.println("AdMobAds.onAdFailedToLoad large " + errorCode);

			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {

			}
		});

		linearLayoutBanner.addView(bannerAdView);
		return linearLayoutBanner;
	}

	/**
	 * Static, so it uses no instance fields. It builds a native express ad with no listener, so
	 * load results are not observed.
	 */
	public static LinearLayout createNativeAd(final Context activity, String id) {
		id = id.trim();
		System.out.print(" 2017 request med from " + id);
		NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(activity);
		nativeExpressAdView.setAdUnitId(id);
		// FULL_WIDTH makes the ad as wide as the space it gets, at a fixed height of 150.
		nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams layoutParameters = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"CE333D9FC706D7130A6106EF3BF4888F").addTestDevice(
				"FB9B88921F57CC5759CD99013EFFFE8F").addTestDevice(
				"AFDDD3A72AB0F9E9CF90A481E3694C93").addTestDevice(
				"2ABEA7E5CCD3E9FBA236357D81E0DC0E").addTestDevice(
				"0B69177AE47143B4A2D3C22A190A2BA7").addTestDevice(
				"6011B78345F87073005263E3496B18C8").addTestDevice(
				"81BEDD7E40BB811203CE6C7636B8699B").addTestDevice(
				"6C932CCBD849CA2AECDCBA549370D9B4").addTestDevice(
				"1A3C708AD76282B79311D7CB0E00991B").addTestDevice(
				"D9281CD323A5304F4F1D1D44E26C81ED").build();

		nativeExpressAdView.loadAd(adRequest);
		linearLayout.addView(nativeExpressAdView);

		return linearLayout;
	}

	/**
	 * Same as createNativeAd but with a fixed 360 by 320 size and without the log line.
	 */
	public static LinearLayout createCompactNativeAd(final Context activity, String id) {
		id = id.trim();
		NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(activity);
		nativeExpressAdView.setAdUnitId(id);
		nativeExpressAdView.setAdSize(new AdSize(360, 320));

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams layoutParameters = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"CE333D9FC706D7130A6106EF3BF4888F").addTestDevice(
				"FB9B88921F57CC5759CD99013EFFFE8F").addTestDevice(
				"AFDDD3A72AB0F9E9CF90A481E3694C93").addTestDevice(
				"2ABEA7E5CCD3E9FBA236357D81E0DC0E").addTestDevice(
				"0B69177AE47143B4A2D3C22A190A2BA7").addTestDevice(
				"6011B78345F87073005263E3496B18C8").addTestDevice(
				"81BEDD7E40BB811203CE6C7636B8699B").addTestDevice(
				"6C932CCBD849CA2AECDCBA549370D9B4").addTestDevice(
				"1A3C708AD76282B79311D7CB0E00991B").addTestDevice(
				"D9281CD323A5304F4F1D1D44E26C81ED").build();

		nativeExpressAdView.loadAd(adRequest);
		linearLayout.addView(nativeExpressAdView);

		return linearLayout;
	}

	/**
	 * A new ad object is created on every call; the caller decides which field holds it. The
	 * callback (loaded, failed, closed) fires only when returnCallBack is true and callback is
	 * non-null, so either one disables reporting.
	 */
	public final InterstitialAd loadInterstitialAd(final Context context, String id, final boolean returnCallBack, final
	CyvaBex.AdCallback callback) {
		// Trimmed for the same reason as in the banner builders; a null id throws here.
		id = id.trim();

		System.out.println("EngineV2 Startwhyyyy Full ads " + id + " and context is " + context);

		// A fresh object on every call, so earlier ads held in either slot are never reused or
		// reloaded.
		final InterstitialAd currentInterstitialAd = new InterstitialAd(context);
		currentInterstitialAd.setAdUnitId(id);

		// Registered before loadAd so the load outcome reaches this listener.
		currentInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Close events are logged even when the caller asked for no callback.
				Log.d("AdMobAds", "Tobin onAdClosed ");
				if (returnCallBack && null != callback) {
					callback.onAdClosed();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (returnCallBack && null != callback) {
					callback.onAdFailed();
				}
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				Log.d("AdMobAds", "Tobin onAdLoaded callbakck " + returnCallBack);
				if (returnCallBack && null != callback) {
					callback.onAdLoaded();
				}
			}
		});

		AdRequest requestNew = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
				"CE333D9FC706D7130A6106EF3BF4888F").addTestDevice(
				"FB9B88921F57CC5759CD99013EFFFE8F").addTestDevice(
				"AFDDD3A72AB0F9E9CF90A481E3694C93").addTestDevice(
				"2ABEA7E5CCD3E9FBA236357D81E0DC0E").addTestDevice(
				"0B69177AE47143B4A2D3C22A190A2BA7").addTestDevice(
				"6011B78345F87073005263E3496B18C8").addTestDevice(
				"81BEDD7E40BB811203CE6C7636B8699B").addTestDevice(
				"6C932CCBD849CA2AECDCBA549370D9B4").addTestDevice(
				"1A3C708AD76282B79311D7CB0E00991B").addTestDevice(
				"D9281CD323A5304F4F1D1D44E26C81ED").build();

		// Loading finishes later, which is why showFullAds tests isLoaded before calling show.
		currentInterstitialAd.loadAd(requestNew);
		System.out.println("EngineV2 Request Full is loaded " + currentInterstitialAd.isLoaded());
		return currentInterstitialAd;
	}

	// Shows whichever of the two cached interstitials is ready, then preloads the other one.
	public final void showFullAds(Context context, String sourceId) {
		System.out.println("RxAds full 00");
		System.out.println("RxAds full 002");
		// The trimmed id is also what the refill calls below pass on to loadInterstitialAd.
		sourceId = sourceId.trim();

		System.out.println("1108 logs check 01 " + AdTypes.fullAdsProvider + " " + sourceId);
		// Trace: if slot one is loaded, it is shown and slot two is replaced, even if slot two
		// held a ready ad. If only slot two is loaded, it is shown and slot one is replaced. If
		// neither is loaded, nothing is shown and slot one is replaced.
		boolean firstAdShowing = false;
		Log.d("AdMobAds", "Tobin admob_showFullAds 1 " + interstitialAd);
		if (null != interstitialAd && interstitialAd.isLoaded()) {
			firstAdShowing = true;
			Log.d("AdMobAds", "Tobin admob_showFullAds Showing 1st");
			interstitialAd.show();
		}
		Log.d("AdMobAds", "Tobin admob_showFullAds 2 " + interstitialAd);
		// The early return keeps slot one from being replaced in the case where it was just shown.
		if (firstAdShowing) {
			secondInterstitialAd = loadInterstitialAd(context, sourceId, false, null);
			return;
		}
		// Reached only when slot one was null or not yet loaded.
		if (null != secondInterstitialAd && secondInterstitialAd.isLoaded()) {
			Log.d("AdMobAds", "Tobin admob_showFullAds Showing 2nd");
			secondInterstitialAd.show();
		}
		// Runs both after slot two was shown and when nothing was ready; no callback is attached
		// to the refills.
		interstitialAd = loadInterstitialAd(context, sourceId, false, null);
	}

}
