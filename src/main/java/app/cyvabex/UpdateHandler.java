package app.cyvabex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import app.ads.DeviceUtils;

/**
 * The update and rate prompts (BaseActivity holds one as updateHandler).
 */
public class UpdateHandler {

    /** The installed versionName, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        // Any exception, NameNotFoundException included, turns into "". A null versionName is
        // returned as it is.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Offers the update at url (the store page when url is empty). A critical update has no "Later"
     * and cannot be cancelled.
     */
    public void showUpdateDialog(final Activity activity, String message, String title, final String url, boolean critical) {
        // Back and outside taps close the prompt only when it is not critical.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!critical)
                .setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both null and "" fall back to the app's store page; any other text is
                        // parsed and opened as a URI.
                        if (url == null || url.isEmpty()) {
                            DeviceUtils.openStorePage(activity);
                        } else {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                });
        // With no negative button and cancelling off, a critical prompt closes only through UPDATE
        // NOW, which AlertDialog dismisses after the click.
        if (!critical) builder.setNegativeButton("LATER", null);
        builder.show();
    }

    /** Asks for a rating; "Rate Now" opens the app's store page. */
    public void showRateDialog(final Activity activity) {
        // Shown on every call; nothing records a rating or a "Later" choice.
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + CyvaBex.getAppName(activity))
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceUtils.openStorePage(activity);
                    }
                })
                .setNegativeButton("Later", null)
                .setCancelable(true)
                .show();
    }
}
