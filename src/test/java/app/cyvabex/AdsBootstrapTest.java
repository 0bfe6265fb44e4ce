/*
 * Drives AdsBootstrap under Robolectric against a local AdServerStandIn that answers with CONFIG.
 * The tests then check what ends up in AppConstants, in stored preferences and in the server's
 * per-request counters. Each test gets a fresh server in setUp, and the request URL is reset in
 * tearDown so no test reaches another test's server.
 */
package app.cyvabex;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.fcm.GcmManager;
import app.model.AppConstants;
import app.model.PrefsHelper;
import app.request.AdRequest;
import app.server.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdsBootstrapTest {

    /**
     * app_status 7 is the value the first test expects stored under _data_hub_version_3, and the
     * single exit config carries rate_count 2.
     */
    static final String CONFIG = "{\"app_status\":\"7\",\"message\":\"OK\",\"update_type\":\"normal\","
            + "\"update_message\":\"Version 2 is out\",\"exit_configs\":[{\"rate_count\":\"2\"}]}";

    Application app;
    AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServerStandIn.start(CONFIG);
        AdRequest.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        AdRequest.serverUrl = null;
    }

    /**
     * Starts the flow as SplashActivity does and runs the main looper until done() holds. The values
     * the first (cache-only) call applied are cleared, so a value seen afterwards came from the
     * server's replies.
     */
    void launch(Callable<Boolean> done) throws Exception {
        AdsBootstrap bootstrap = new AdsBootstrap(app);
        bootstrap.startAdsFlow(false);
        AppConstants.updateType = "";
        AppConstants.updateMessage = "";
        bootstrap.startAdsFlow(true);
        // Polls at most 250 times with 20 ms sleeps, about 5 s, running pending main-looper tasks
        // each time; on timeout it returns quietly and leaves the failure to the asserts.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstRunDownloadsStoresAndAppliesConfig() throws Exception {
        launch(() -> !"".equals(AppConstants.updateMessage));
        assertEquals("Version 2 is out", AppConstants.updateMessage);
        assertEquals("2", AppConstants.exitConfigs.get(0).rateCount);
        assertEquals(1, server.count(1));
        PrefsHelper prefs = new PrefsHelper(app);
        assertEquals("7", prefs.prefs.getString("_data_hub_version_3", ""));
        // The stored data parses as a DataItem whose data field is the exact CONFIG text.
        assertEquals(CONFIG, new app.model.AdRequester().gson.fromJson(prefs.getStoredData(), app.response.DataItem.class).data);
    }

    @Test
    public void secondRunWithSameVersionReusesCache() throws Exception {
        launch(() -> server.count(1) == 1 && !"".equals(AppConstants.updateMessage));
        // The second launch waits for counter 4 to reach 2, and counter 1 staying at 1 shows the
        // same-version run made no second request of that kind.
        launch(() -> server.count(4) == 2 && !"".equals(AppConstants.updateMessage));
        assertEquals("Version 2 is out", AppConstants.updateMessage);
        assertEquals(1, server.count(1));
    }

    @Test
    public void serverDownLeavesDefaultsApplied() throws Exception {
        // Stopping the server before launch makes every request fail, and done waits for
        // updateType to be filled in by the defaults.
        server.stop();
        launch(() -> !"".equals(AppConstants.updateType));
        assertEquals("none", AppConstants.updateType);
        assertEquals(AppConstants.EMPTY_VALUE, new PrefsHelper(app).getStoredData());
    }

    @Test
    public void versionReplyOfTheEmptyMarkerLeavesDefaultsApplied() {
        AppConstants.updateType = "";
        // Called directly without running the looper; the assert right after shows the defaults
        // are applied within onResponse itself.
        new VersionResponseListener(new AdsBootstrap(app)).onResponse("{\"data\":\"NA\"}", 4, false);
        assertEquals("none", AppConstants.updateType);
    }

    @Test
    public void referralIsSentOnce() throws Exception {
        GcmManager gcm = new GcmManager(app);
        gcm.saveToken("token-1");
        // The first launch waits until the referral flag is set and the second until counter 4
        // reaches 2; counter 5 must still be 1.
        launch(() -> gcm.prefs.getBoolean("_referal_register_3", false) && server.count(1) == 1);
        launch(() -> server.count(4) == 2 && !"".equals(AppConstants.updateMessage));
        assertEquals(1, server.count(5));
    }
}
