/*
 * Dialog button listener that starts the plain-text share chooser for the held activity; the
 * DeviceUtils instance it holds is unused by the static call.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

/** "Share" of the share prompt: shares the app's store link. */
public final class ShareListener implements DialogInterface.OnClickListener {
    final DeviceUtils deviceUtils;
    final Activity activity;

    public ShareListener(DeviceUtils deviceUtils, Activity activity) {
        this.deviceUtils = deviceUtils;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceUtils.shareApp(activity);
    }
}
