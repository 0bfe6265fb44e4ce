/*
 * Starts the app the way a person would, with the config read from default_config.json and served
 * by AdServerStandIn, then follows it from the splash to the home screen. It prints each activity
 * that comes to the front and saves a PNG of each screen. The server and AdRequest.serverUrl are
 * set before the launch, and permissions and providers before the first activity. createProviders
 * is public and static because LaunchAdsTest.setUp reuses it.
 */
package com.q4u.duplicatefilecleanercombined;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.request.AdRequest;
import app.server.AdServerStandIn;

/**
 * Starts the app as a person would (README: mvn test -Dtest=AppStart): the launcher activity from the
 * manifest, storage granted, the ad server stand-in running, the clock moved on. Prints each activity
 * that comes to the front and saves a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        AdServerStandIn server = AdServerStandIn.start(new String(Files.readAllBytes(Paths.get("src/main/res/raw/default_config.json")), "UTF-8"));
        AdRequest.serverUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        createProviders(app);
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        save(splash, "splash");
        View start = splash.findViewById(R.id.layoutStart);
        // The tap-to-start button is only clicked when the splash shows it; otherwise the splash
        // moves on by itself after a delay.
        if (start.getVisibility() == View.VISIBLE) {
            start.performClick(); // the tap-to-start splash
        }
        // Moves the paused clock seven seconds, so a delayed start from the splash has run before
        // its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // else the timed launch
        // If the splash started nothing, the intent is null and open fails on it.
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        save(home, "home");
        // Drains every activity the home screen started, such as a promo, printing each one in
        // order.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            System.out.println("front: " + next.getComponent().getClassName());
        }
        server.stop();
    }

    /** A device creates the manifest's content providers as the process starts; Robolectric waits for their first use. */
    public static void createProviders(Application app) throws Exception {
        // Each provider's client is acquired once, which makes Robolectric create it, and then
        // closed straight away.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    static Activity open(Intent intent) throws Exception {
        // The component name from the intent picks the activity class; setup takes it through
        // create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("front: " + screen.getClass().getName());
        // Half a second of real time lets background threads work, then two seconds of looper time
        // deliver their results.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    static void save(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; the native graphics mode of the class
        // makes the drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if it is missing; an existing PNG of the same name is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file);
    }
}
