// Stand-in for Google Mobile Ads (not served here): remembers the app id it was started with.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
