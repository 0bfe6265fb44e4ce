/*
 * Handles clicks in the overflow popup that MainActivity builds. Rate, feedback, share, more apps
 * and settings each run their action and then request an interstitial, while about us shows its
 * own ad screen. Rating uses the updateHandler read from the activity. Every click, including one
 * with an unknown id, is reported as consumed.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.ads.DeviceUtils;
import app.cyvabex.CyvaBex;
import app.cyvabex.UpdateHandler;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * Holds the activity it was built for; MainActivity creates a new instance each time the popup
 * opens.
 */
final class MoreMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MainActivity activity;

    MoreMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate_app:
                // updateHandler is used without a null check, so a null value throws before anything
                // is shown.
                UpdateHandler updateHandler = activity.updateHandler;
                // The launcher icon lookup's result is discarded before the rate dialog is shown.
                activity.getResources().getDrawable(R.mipmap.ic_launcher);
                updateHandler.showRateDialog(activity);
                CyvaBex.showInterstitial(activity, false);
                break;
            case R.id.action_feedback_app:
                DeviceUtils.sendFeedback(activity);
                CyvaBex.showInterstitial(activity, false);
                break;
            case R.id.action_share_app:
                DeviceUtils.shareApp(activity);
                CyvaBex.showInterstitial(activity, false);
                break;
            case R.id.action_more_app:
                DeviceUtils.openMoreApps(activity);
                CyvaBex.showInterstitial(activity, false);
                break;
            case R.id.action_about_us:
                CyvaBex.showAboutAd(activity);
                break;
            case R.id.action_settings:
                activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
                CyvaBex.showInterstitial(activity, false);
                break;
            default:
                break;
        }

        return true;
    }
}
