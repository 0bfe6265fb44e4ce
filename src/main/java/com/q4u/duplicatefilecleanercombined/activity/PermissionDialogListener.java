/*
 * Click handler for the ok button of the junk-clean permission dialog: on newer platforms it opens
 * the usage-access settings screen for a result, which MainActivity.onActivityResult picks up
 * under code 101.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionUtils;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // N_MR1 is API level 25, so on 25 and below the click does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!PermissionUtils.hasUsageStatsAccess(activity)) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

                // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
                activity.startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 101);

            }
        }

    }
}
