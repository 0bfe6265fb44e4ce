/*
 * Keeps a static reference to the running Application, set in onCreate, and at startup registers a
 * default Calligraphy config so text views use the bundled font under fonts/ through the fontPath
 * attribute.
 */
package com.q4u.duplicatefilecleanercombined;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends Application {
    private static MainApplication instance;


    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/OPENSANS-REGULAR.TTF")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
