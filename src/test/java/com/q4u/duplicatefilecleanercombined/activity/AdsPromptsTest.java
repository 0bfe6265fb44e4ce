/*
 * Checks the ad containers, the interstitial cycle, the rate and update dialogs, the feedback,
 * share, more-apps, terms and privacy intents, the remove-ads prompt and the launch ad callback,
 * each against a MainActivity built in setUp. setUp clears the stores and the five static
 * subscription flags, so every test starts as a non-paying user. clickAndGetIntent presses a
 * dialog button, runs the looper and returns the activity the home screen started next.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import app.ads.DeviceUtils;
import app.ads.FeedbackSendListener;
import app.ads.PrivacyClickListener;
import app.ads.ShareListener;
import app.ads.TermsClickListener;
import app.ads.AdManager;
import app.cyvabex.CyvaBex;
import app.inapp.InAppHelper;
import app.model.AdTypes;
import app.model.AppConstants;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.database.Stores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsPromptsTest {

    MainActivity screen;

    @Before
    public void setUp() {
        Stores.reset();
        // These flags are static; setting all of them false makes each test start unpaid, whatever
        // an earlier test left behind.
        AppConstants.proStatus = AppConstants.weeklyStatus = AppConstants.monthlyStatus = false;
        AppConstants.halfYearlyStatus = AppConstants.yearlyStatus = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the activities the home screen started during setup, so getNextStartedActivity in
        // a test returns only what that test caused.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the launch promo the home screen opens
        }
    }

    private static View only(ViewGroup container) {
        // Fails unless the container holds exactly one child.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private Intent clickAndGetIntent(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs any work the button's listener posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void bannerAndNativeContainersHoldTheAdViews() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two levels deep: the splash container holds a wrapper that holds an AdView, while the
        // home container's wrapper holds a NativeExpressAdView.
        assertTrue(only((ViewGroup) only((ViewGroup) splash.findViewById(R.id.adsbanner))) instanceof AdView);
        assertTrue(only((ViewGroup) only((ViewGroup) screen.findViewById(R.id.adsbanner))) instanceof NativeExpressAdView);
    }

    @Test
    public void showInterstitialShowsTheLoadedAdAndLoadsTheNext() {
        AdManager manager = AdManager.getInstance(screen);
        InterstitialAd first = manager.loadInterstitialAd(screen, AdTypes.FULL, false, null);
        // Set on the manager so showInterstitial finds this ad; the idle lets the load finish.
        manager.interstitialAd = first;
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isLoaded());

        CyvaBex.showInterstitial(screen, false);
        // Showing the ad uses it up, so it no longer reports loaded.
        assertFalse(first.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        CyvaBex.showInterstitial(screen, false);
        // The second show replaces the used ad with a new instance, which reports loaded after the
        // next idle.
        assertNotSame(first, manager.interstitialAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.interstitialAd.isLoaded());
    }

    @Test
    public void rateDialogOpensTheStorePage() {
        screen.updateHandler.showRateDialog(screen);
        Intent intent = clickAndGetIntent((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The positive button opens the store page for this app's own package.
        assertEquals("market://details?id=" + screen.getPackageName(), intent.getDataString());
    }

    @Test
    public void updateDialogOpensTheUpdateUrlAndOnlyANormalOneHasLater() {
        screen.updateHandler.showUpdateDialog(screen, "New", "Update App", "https://example.com/app", false);
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        // A normal update keeps the Later button visible, and its positive button opens the given
        // URL.
        assertEquals(View.VISIBLE, normal.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("https://example.com/app", clickAndGetIntent(normal, DialogInterface.BUTTON_POSITIVE).getDataString());

        screen.updateHandler.showUpdateDialog(screen, "New", "Update App", "", true);
        AlertDialog critical = (AlertDialog) ShadowDialog.getLatestDialog();
        // A critical update hides Later; with an empty URL, the positive button falls back to the
        // store page of this package.
        assertEquals(View.GONE, critical.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("market://details?id=" + screen.getPackageName(),
                clickAndGetIntent(critical, DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    @Test
    public void feedbackShareMoreAppsTermsAndPrivacyStartTheirIntents() {
        DeviceUtils utils = new DeviceUtils();
        new FeedbackSendListener(utils, screen).onClick(null, DialogInterface.BUTTON_POSITIVE);
        // The feedback listener starts a chooser, so the mail intent sits inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@example.com", mail.getDataString());

        new ShareListener(utils, screen).onClick(null, DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=" + screen.getPackageName()));

        DeviceUtils.openMoreApps(screen);
        assertEquals("https://play.google.com/store/apps/developer?id=example", shadowOf(screen).getNextStartedActivity().getDataString());
        // The click listeners are given a null view here, and the intent is still started.
        new TermsClickListener(utils, screen).onClick(null);
        assertEquals("https://example.com/terms", shadowOf(screen).getNextStartedActivity().getDataString());
        new PrivacyClickListener(utils, screen).onClick(null);
        assertEquals("https://example.com/privacy", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void nonPremiumUserGetsTheRemoveAdsPromptAndStaysUnpaid() {
        CyvaBex.showRemoveAdsPrompt(screen);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the prompt's positive button records no purchase, so the user stays
        // non-premium.
        assertFalse(AppConstants.isPremium(screen));
    }

    @Test
    public void premiumUserGetsNoRemoveAdsPromptAndNoAds() {
        // The purchase is recorded before InAppHelper is constructed, and the assertions below
        // come after both.
        BillingClient.recordPurchase(screen, BillingClient.SkuType.INAPP, InAppHelper.PRO);
        new InAppHelper(screen);
        CyvaBex.showRemoveAdsPrompt(screen);
        // No dialog at all was created in this test, not just one that is hidden.
        assertNull(ShadowDialog.getLatestDialog());
        // The banner built for a premium user is a container with no children.
        assertEquals(0, ((ViewGroup) new CyvaBex().getBannerAd(screen)).getChildCount());
    }

    @Test
    public void launchAdIsShownOnceLoadedAndReportsClosed() {
        final StringBuilder events = new StringBuilder();
        CyvaBex.initAds(screen, new CyvaBex.AdCallback() {
            @Override
            public void onAdFailed() {
                events.append("failed ");
            }

            @Override
            public void onAdClosed() {
                events.append("closed ");
            }
        });
        // Nothing is reported synchronously; the callback only comes through the looper.
        assertEquals("", events.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle exactly one event has arrived, a close and no failure.
        assertEquals("closed ", events.toString());
    }
}
