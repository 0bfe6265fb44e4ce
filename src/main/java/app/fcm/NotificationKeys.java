/*
 * Holds string keys as public static fields, assigned once in the static initializer when the
 * class is first used. The renderers use valueKey as the name of the intent extra that carries a
 * deeplink's click value.
 */
package app.fcm;

public final class NotificationKeys {
    /**
     * None of these fields is final, so any code can reassign a key, and every later reader then
     * sees the new value.
     */
    public static String typeKey;
    public static String valueKey;
    public static String moreAppKey;
    public static String rateAppKey;
    public static String removeAdsKey;
    public static String shareAppKey;
    public static String feedbackKey;
    public static String appLaunchKey;
    public static String forceAppUpdateKey;
    public static String splashLaunchKey;
    public static String duplicateLaunchKey;
    public static String appGalleryKey;

    static  {
        typeKey = "type";
        valueKey = "value";
        moreAppKey = "gcm_moreapp";
        rateAppKey = "gcm_rateapp";
        removeAdsKey = "gcm_removeads";
        shareAppKey = "gcm_shareapp";
        feedbackKey = "gcm_feedback";
        appLaunchKey = "gcm_applaunch";
        forceAppUpdateKey = "gcm_force_appUpdate";
        splashLaunchKey = "_splash_launch";
        duplicateLaunchKey = "_duplicate_launch";
        appGalleryKey = "app_gallery";
    }
}
