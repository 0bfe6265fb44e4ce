/*
 * View click listener that opens the terms_url address through DeviceUtils.openUrl, using the held
 * activity to read the string and start the view intent.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import com.q4u.duplicatefilecleanercombined.R;

/** Opens the terms page (setting terms_url). */
public final class TermsClickListener implements View.OnClickListener {
    final DeviceUtils deviceUtils;
    final Activity activity;

    public TermsClickListener(DeviceUtils deviceUtils, Activity activity) {
        this.deviceUtils = deviceUtils;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceUtils.openUrl(activity, activity.getString(R.string.terms_url));
    }
}
