/*
 * Reports whether the app may read usage statistics by asking the app-ops service for this
 * process's uid and package. An undecided mode falls back to the permission grant, and releases
 * before Lollipop always get false.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public final class PermissionUtils {

	@TargetApi(23)
	public static boolean hasUsageStatsAccess(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
		int myUid = Process.myUid();
		String packageName = context.getPackageName();
		// checkOpNoThrow returns the mode as an int, where checkOp would throw a SecurityException
		// for a denied op.
		int checkOpNoThrow = appOpsManager.checkOpNoThrow("android:get_usage_stats", myUid, packageName);
		// MODE_DEFAULT: fall back to the permission check
		if (checkOpNoThrow == AppOpsManager.MODE_DEFAULT) {
			return context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED;
		}
		// Any other mode, such as ignored or errored, means no access.
		return checkOpNoThrow == AppOpsManager.MODE_ALLOWED;
	}
}
