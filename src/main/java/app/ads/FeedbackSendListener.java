/*
 * Dialog button listener that starts the feedback mail chooser for the held activity; the held
 * DeviceUtils instance is unused because sendFeedback is static.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;

/** "Send" of the feedback prompt: opens a feedback mail. */
public final class FeedbackSendListener implements DialogInterface.OnClickListener {
    final DeviceUtils deviceUtils;
    final Activity activity;

    public FeedbackSendListener(DeviceUtils deviceUtils, Activity activity) {
        this.deviceUtils = deviceUtils;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceUtils.sendFeedback(activity);
    }
}
