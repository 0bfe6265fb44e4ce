/*
 * Static helpers that turn a prompt button into an Android intent. They cover a tablet check from
 * the screen-size bits, a mailto chooser for feedback, a plain-text share chooser, and view
 * intents for web or store addresses. The store link is the store_app_url string with the package
 * name appended, so that string must end where the package name belongs. openUrl is the common
 * path for the view intents.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * Device and store helpers of the prompts: tablet check, feedback mail, sharing, the maker's other apps
 * and the app's store page. The addresses are string settings (strings_ads.xml).
 */
public class DeviceUtils {

    /**
     * True for large and xlarge screens: the mask keeps only the size bits of screenLayout, and
     * the platform's size constants rise from small to xlarge.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        // The subject reads like "Feedback: Name 1.2"; the version part is empty when
        // getAppVersion cannot read it.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getString(R.string.app_name)
                + " " + app.cyvabex.UpdateHandler.getAppVersion(activity));
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text) + " "
                + activity.getString(R.string.store_app_url) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void openMoreApps(Activity activity) {
        openUrl(activity, activity.getString(R.string.more_apps_url));
    }

    /** Opens the app's own page in the store (rate and update). */
    public static void openStorePage(Activity activity) {
        openUrl(activity, activity.getString(R.string.store_app_url) + activity.getPackageName());
    }

    /**
     * Package-private so the privacy and terms listeners of this package can reach it;
     * startActivity throws ActivityNotFoundException when no app handles the URL.
     */
    static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
