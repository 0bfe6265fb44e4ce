/*
 * Launches the app from its launcher intent under Robolectric with native graphics, against an
 * AdServerStandIn whose JSON config picks the ad priority, and checks which launch ads reach the
 * screen. setUp writes an 8x8 PNG filled with SERVED to a temporary file. serve puts that file's
 * URI into every in-house placement, so shows can recognise the served image by its centre pixel.
 * Each test must call serve first, because it sets both server and AdRequest.serverUrl, and
 * tearDown stops that server and puts the URL and the three static provider fields back. until
 * polls a condition while real time and the paused main looper both move on.
 */
package app.cyvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManager;
import app.fcm.GcmManager;
import app.inapp.InAppHelper;
import app.model.AdTypes;
import app.model.AppConstants;
import app.request.AdRequest;
import app.response.ServerResponse;
import app.server.AdServerStandIn;

import com.android.billingclient.api.BillingClient;
import com.q4u.duplicatefilecleanercombined.AppStart;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.MainActivity;
import com.q4u.duplicatefilecleanercombined.activity.SplashActivity;
import com.q4u.duplicatefilecleanercombined.database.Stores;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launch ads as the config and the purchases decide them, each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAdsTest {
    /**
     * The single colour of the test PNG; an image from any other source fails the centre-pixel
     * check in shows.
     */
    static final int SERVED = Color.rgb(0, 128, 255);

    /**
     * Holds the PNG for one test; JUnit deletes the folder after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    AdServerStandIn server;
    /**
     * File URI of the PNG, set in setUp and embedded by serve into each in-house ad object.
     */
    String imageUrl;

    @Before
    public void setUp() throws Exception {
        Stores.reset();
        // A fresh response object, so coldStart's wait for a non-empty responses list cannot pass
        // on a previous test's config.
        AppConstants.response = new ServerResponse();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any activity starts, as AppStart.start does.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates the manifest's content providers now, as a device does at process start.
        AppStart.createProviders(app);
        File png = tmp.newFile("ad.png");
        // Every pixel is SERVED, and PNG is lossless, so the decoded centre pixel compares equal
        // to SERVED exactly.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SERVED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imageUrl = Uri.fromFile(png).toString();
    }

    @After
    public void tearDown() {
        // server is only assigned in serve, so a test that never calls serve leaves nothing to
        // stop here.
        server.stop();
        AdRequest.serverUrl = null;
        // These provider fields are static, so a value a test's config put there would otherwise
        // carry into the next test.
        AdTypes.bannerProvider = AdTypes.nativeProvider = AdTypes.fullAdsProvider = AdTypes.ADMOB;
    }

    /** A config whose first response entry has this priority; every in-house placement shows the test image. */
    void serve(String priority) throws Exception {
        // image_url is the temporary PNG and click_url is the link the promo test expects a tap to
        // open.
        String ad = "{\"image_url\":\"" + imageUrl + "\",\"click_url\":\"https://example.org/promo\"}";
        // A config with app_status "1", one response entry carrying the given priority, and the
        // same ad under cp_start, native_medium and bottom_banner.
        server = AdServerStandIn.start("{\"app_status\":\"1\",\"message\":\"OK\",\"response\":[{\"priority\":\"" + priority
                + "\"}],\"inhouse\":{\"cp_start\":" + ad + ",\"native_medium\":" + ad + ",\"bottom_banner\":" + ad + "}}");
        AdRequest.serverUrl = server.url();
    }

    /** Lets the server, Picasso's threads and the clock (Picasso batches its results) run until done holds. */
    static void until(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of a 20 ms real sleep, for background threads, plus 20 ms of looper
        // time, for delayed main-thread messages: about five seconds each way before giving up.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more, so a timeout fails the test instead of returning quietly.
        assertTrue(done.call());
    }

    SplashActivity launch() {
        // The intent carries the manifest's launcher action and category, as a tap on the
        // home-screen icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** A launch that waits until the server's config is applied. */
    SplashActivity coldStart() throws Exception {
        SplashActivity splash = launch();
        until(() -> !AppConstants.response.responses.isEmpty());
        return splash;
    }

    static MainActivity home(SplashActivity splash) {
        // The tap makes the splash start its next activity; that recorded intent is the one built
        // into MainActivity here.
        splash.findViewById(R.id.layoutStart).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static View slot(android.app.Activity screen) {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.adsbanner);
        // The ad container must hold exactly one child, the ad view or its wrapper; anything else
        // fails here.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    static boolean shows(ImageView image) {
        // A missing drawable or one of another type, such as a placeholder, counts as not shown.
        if (!(image.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // For the 8x8 test image the sample is pixel (4, 4); a scaled copy is sampled at its own
        // middle.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == SERVED;
    }

    @Test
    public void launchPromoShowsTheServedImageAndATapOpensItsLink() throws Exception {
        serve(AdTypes.ADMOB);
        MainActivity home = home(coldStart());
        // With an ADMOB priority the home screen still opens FullPagePromo first, fed from the
        // cp_start entry.
        Intent promo = shadowOf(home).getNextStartedActivity();
        assertEquals(FullPagePromo.class.getName(), promo.getComponent().getClassName());
        FullPagePromo screen = Robolectric.buildActivity(FullPagePromo.class, promo).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.adsimage);
        until(() -> shows(image));
        // A tap on the loaded image must start an ACTION_VIEW intent for click_url.
        image.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/promo", open.getDataString());
    }

    @Test
    public void inhouseConfigPutsTheInhouseNativeAndBannerOnScreen() throws Exception {
        serve(AdTypes.INHOUSE);
        ViewGroup nativeSlot = (ViewGroup) slot(home(coldStart()));
        ImageView nativeAd = (ImageView) nativeSlot.getChildAt(0);
        until(() -> shows(nativeAd));
        // The slot's background and the image view's drawable must be the very same object once
        // loading ends.
        assertSame(nativeAd.getDrawable(), nativeSlot.getBackground()); // the loaded image, not the placeholder
        // the next start applies the stored config before the splash makes its banner
        ViewGroup bannerSlot = (ViewGroup) slot(launch());
        ImageView banner = (ImageView) bannerSlot.getChildAt(0);
        until(() -> shows(banner));
        assertSame(banner.getDrawable(), bannerSlot.getBackground());
    }

    @Test
    public void unityConfigBringsTheUnityBanner() throws Exception {
        serve(AdTypes.UNITY);
        coldStart();
        // The first start stored the UNITY config; this second launch is the one whose splash
        // banner is checked.
        ViewGroup banner = (ViewGroup) slot(launch());
        // The banner view can arrive after the slot exists, so the wait is on its child count.
        until(() -> banner.getChildCount() == 1);
        assertTrue(((TextView) banner.getChildAt(0)).getText().toString().startsWith("Unity banner"));
    }

    @Test
    public void afterAPurchaseAColdStartReachesHomeWithNoAds() throws Exception {
        serve(AdTypes.ADMOB);
        // The PRO in-app purchase is recorded before the launch, so the app sees it from its first
        // check.
        BillingClient.recordPurchase(app, BillingClient.SkuType.INAPP, InAppHelper.PRO);
        new GcmManager(app).setSplashEnabled(false); // a later start: the first ad callback leaves the splash
        // Cleared first, so the final null check shows that this launch loaded no interstitial.
        AdManager.getInstance(app).interstitialAd = null;
        SplashActivity splash = launch();
        // The splash's ad slot exists but stays empty for a paying user.
        assertEquals(0, ((ViewGroup) slot(splash)).getChildCount());
        // Runs the posted work that moves the splash on to the home screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(0, ((ViewGroup) slot(home)).getChildCount());
        // No promo activity is started from home after a purchase.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(AdManager.getInstance(app).interstitialAd);
    }
}
