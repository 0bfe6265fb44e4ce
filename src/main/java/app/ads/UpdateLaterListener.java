/*
 * Dialog button listener that only dismisses its dialog; the DeviceUtils instance it holds plays
 * no part in onClick.
 */
package app.ads;

import android.content.DialogInterface;

/** Dismisses the update prompt. */
public final class UpdateLaterListener implements DialogInterface.OnClickListener {
    final DeviceUtils deviceUtils;

    public UpdateLaterListener(DeviceUtils deviceUtils) {
        this.deviceUtils = deviceUtils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
