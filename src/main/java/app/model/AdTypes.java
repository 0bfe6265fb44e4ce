package app.model;

/**
 * Ad unit ids and the provider that serves each kind of ad (ADMOB, UNITY or INHOUSE).
 */
public final class AdTypes {
    public static final String ADMOB = "admob";
    public static final String UNITY = "unity";
    public static final String INHOUSE = "inhouse";

    /** Google Mobile Ads unit ids. */
    public static String BANNER = "admob_banner";
    public static String FULL = "admob_full";
    public static String NATIVE = "admob_native";

    /** Unity Ads placement ids. */
    public static String UNITY_BANNER = "banner";
    public static String UNITY_FULL = "video";

    /**
     * These start as ADMOB, and AdRequester.applyData always reassigns all three together to one
     * provider.
     */
    public static String bannerProvider = ADMOB;
    public static String nativeProvider = ADMOB;
    public static String fullAdsProvider = ADMOB;
}
