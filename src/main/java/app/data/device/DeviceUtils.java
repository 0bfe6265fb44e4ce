/*
 * Static readers of device and install facts, each returned as a string. They cover the country,
 * the screen size in pixels, the app's version name and code, the OS release, the SDK level and
 * the maker plus model. The version readers share packageInfo, which turns a lookup failure into
 * null, so callers get "" or "0" instead of an exception.
 */
package app.data.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device and install details sent with requests and compared before a push registration.
 */
public final class DeviceUtils {

    public static String getCountry(Context context) {
        // An empty country falls back to the default locale's country, which can itself be empty.
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country;
    }

    public static String getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example "1080x1920"; the two sides follow the current orientation, so they swap in
        // landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // "0" stands for an unreadable package.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Returns the same value as getOsVersion.
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
