/*
 * Exercises the push-notification flow against the AdServerStandIn server. setUp writes two small
 * PNG files, starts the server with a JSON map of five payloads keyed m1 to m4 and off, and points
 * AdRequest at it. Each test starts MyFirebaseMessagingService with a message key and polls the
 * main looper until a notification is posted or a screen opens. It then checks the views, texts,
 * images and tap targets, following each tap by sending the pending intent. Other tests cover a
 * payload with status 1, which must post nothing, and token refresh through
 * MyFirebaseInstanceIDService.
 */
package com.q4u.duplicatefilecleanercombined.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fcm.GcmManager;
import app.fcm.NotificationKeys;
import app.fcm.NotificationTypeFour;
import app.model.AppConstants;
import app.request.AdRequest;
import app.server.AdServerStandIn;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.q4u.duplicatefilecleanercombined.R;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    AdServerStandIn server;
    /**
     * These are file: URIs of the PNGs written in setUp, embedded in every payload as icon_src and
     * banner_src.
     */
    String icon;
    String banner;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        icon = image("icon.png");
        banner = image("banner.png");
        // The entries differ only in type, status and main click: m1 to m4 are types 1 to 4 with
        // status 0, and off is type1 with status 1.
        server = AdServerStandIn.start("{\"push\":{"
                + "\"m1\":" + payload("type1", "0", "url", "https://example.com/offer") + ","
                + "\"m2\":" + payload("type2", "0", "deeplink", "gcm_rateapp") + ","
                + "\"m3\":" + payload("type3", "0", "launch", "") + ","
                + "\"m4\":" + payload("type4", "0", "url", "https://example.com/banner") + ","
                + "\"off\":" + payload("type1", "1", "url", "https://example.com/off") + "}}");
        // The field is static, so tearDown resets it to null and stops the server.
        AdRequest.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        AdRequest.serverUrl = null;
    }

    String image(String name) throws Exception {
        File file = tmp.newFile(name);
        // Writes a blank 8x8 RGB PNG and returns it as a file: URI string, so it is fetched like
        // any image source.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /**
     * Builds one payload by string concatenation. The header and footer embed the type (for
     * example Head type1 and Foot type1) so tests can tell payloads apart. Both extra buttons have
     * status 0: Yes opens a URL and Later a deeplink.
     */
    String payload(String type, String status, String clickType, String clickValue) {
        return "{\"type\":\"" + type + "\",\"status\":\"" + status + "\",\"icon_src\":\"" + icon
                + "\",\"banner_src\":\"" + banner + "\",\"headertext\":\"Head " + type + "\",\"headertextcolor\":\"#000000\","
                + "\"footertext\":\"Foot " + type + "\",\"footertextcolor\":\"#333333\",\"buttontext\":\"Go\","
                + "\"buttontextcolor\":\"#FF0000\",\"click_type\":\"" + clickType + "\",\"click_value\":\"" + clickValue + "\","
                + "\"vibration\":\"no\",\"sound\":\"no\",\"cancelable\":\"no\","
                + "\"button1\":{\"status\":\"0\",\"buttontext\":\"Yes\",\"buttontextcolor\":\"#00AA00\","
                + "\"click_type\":\"url\",\"click_value\":\"https://example.com/yes\"},"
                + "\"button2\":{\"status\":\"0\",\"buttontext\":\"Later\",\"buttontextcolor\":\"#0000AA\","
                + "\"click_type\":\"deeplink\",\"click_value\":\"gcm_feedback\"}}";
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), draining the main looper each round. It
     * returns without failing on timeout, so callers assert afterwards.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Sends a push whose one data entry names the notification the server holds, waits for it to be posted. */
    Notification push(String key) throws Exception {
        // Builds the service with the key in the message extra and runs one start command.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("message", key)).create().startCommand(0, 1);
        await(() -> !notifications().isEmpty());
        // Exactly one notification must be posted.
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    Intent tap(android.app.PendingIntent intent) throws Exception {
        // Sends the pending intent and takes the activity it started from the application's
        // shadow. Taking it removes it, so repeated taps each see their own intent.
        intent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void typeOnePostsCustomViewsAndOpensUrl() throws Exception {
        Notification n = push("m1");
        assertEquals(app.getString(R.string.fcm_defaultSenderId), n.getChannelId());
        // The RemoteViews are inflated into a throwaway parent so their texts and images can be
        // read.
        View small = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Head type1", text(small, R.id.title));
        assertEquals("Foot type1", text(small, R.id.contentTitle));
        assertEquals("Go", text(small, R.id.button));
        assertNotNull(((ImageView) small.findViewById(R.id.imageView)).getDrawable());
        assertEquals("Foot type1", text(n.bigContentView.apply(app, new FrameLayout(app)), R.id.expandbigtext));
        Intent opened = tap(n.contentIntent);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), opened.getData());
    }

    @Test
    public void typeTwoShowsBannerAndOpensDeeplink() throws Exception {
        Notification n = push("m2");
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Head type2", text(big, R.id.title));
        assertEquals("Foot type2", text(big, R.id.contentTitle));
        assertNotNull(((ImageView) big.findViewById(R.id.icon)).getDrawable());
        assertNotNull(((ImageView) big.findViewById(R.id.image)).getDrawable());
        Intent opened = tap(n.contentIntent);
        // A deeplink click opens an intent with AppConstants.launchAction, the app's package as a
        // category, and the click value in the valueKey extra.
        assertEquals(AppConstants.launchAction, opened.getAction());
        assertTrue(opened.hasCategory(app.getPackageName()));
        assertEquals("gcm_rateapp", opened.getStringExtra(NotificationKeys.valueKey));
    }

    @Test
    public void typeThreeShowsButtonsEachOpeningItsOwnClick() throws Exception {
        Notification n = push("m3");
        assertEquals("Head type3", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Foot type3", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        // There is one action per extra button, in payload order, each sending its own click.
        assertEquals(2, n.actions.length);
        assertEquals("Yes", n.actions[0].title.toString());
        assertEquals("Later", n.actions[1].title.toString());
        assertEquals(Uri.parse("https://example.com/yes"), tap(n.actions[0].actionIntent).getData());
        assertEquals("gcm_feedback", tap(n.actions[1].actionIntent).getStringExtra(NotificationKeys.valueKey));
        Intent opened = tap(n.contentIntent);
        assertEquals(AppConstants.launchAction, opened.getAction());
        // m3's main click is launch with an empty value, so the content intent carries no valueKey
        // extra.
        assertNull(opened.getStringExtra(NotificationKeys.valueKey));
    }

    @Test
    public void typeFourOpensBannerScreen() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("message", "m4")).create().startCommand(0, 1);
        // Type four starts an activity, so this wait watches the started activities rather than
        // the notifications.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationTypeFour.class.getName(), screen.getComponent().getClassName());
        NotificationTypeFour activity = Robolectric.buildActivity(NotificationTypeFour.class, screen).setup().get();
        ImageView bannerView = (ImageView) activity.findViewById(R.id.type4_banner);
        // The banner loads asynchronously, so the test waits again for a drawable. Tapping it must
        // open the banner URL and finish the screen.
        await(() -> bannerView.getDrawable() != null);
        assertNotNull(bannerView.getDrawable());
        bannerView.performClick();
        assertEquals(Uri.parse("https://example.com/banner"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payloadWithOtherStatusShowsNothing() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("message", "off")).create().startCommand(0, 1);
        // Waits for server.count(3) to reach 1, then idles 25 more rounds (about 0.5 s). A late
        // notification would still be caught before the test asserts that none was posted.
        await(() -> server.count(3) == 1);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tokenRefreshIsStoredAndRegistered() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        GcmManager gcm = new GcmManager(app);
        // Waits until GcmManager's prefs hold key_reg_app_3, then checks that the stored reg id
        // equals the current token. It also checks that the first server request had code 2 with
        // the token as data, and that the key holds AppConstants.APP_ID.
        await(() -> gcm.prefs.contains("key_reg_app_3"));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, gcm.getRegId());
        JsonObject request = server.requests.get(0);
        assertEquals(2, request.get("request_code").getAsInt());
        assertEquals(token, request.get("data").getAsString());
        assertEquals(AppConstants.APP_ID, gcm.prefs.getString("key_reg_app_3", ""));
    }
}
