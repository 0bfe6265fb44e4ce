package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

/** "Update now" of the update prompt: opens the app's store page. */
public final class UpdateNowListener implements DialogInterface.OnClickListener {
    final DeviceUtils deviceUtils;
    final Activity activity;

    public UpdateNowListener(DeviceUtils deviceUtils, Activity activity) {
        this.deviceUtils = deviceUtils;
        this.activity = activity;
    }

    /**
     * Opens the store page built from store_app_url plus the package name; nothing else happens on
     * the click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceUtils.openStorePage(activity);
    }
}
