package app.model;

/**
 * The app's shared settings and server-driven values. Placeholder until the remote-config work fills it in.
 */
public class AppConstants {
    /** The intent action that opens the app through SplashActivity (notifications use it). */
    public static String launchAction = "com.q4u.duplicatefilecleanercombined.LAUNCH";
}
