/*
 * Wraps one private preferences file with a fixed key for each value. Writes use apply, so they
 * show at once in memory and reach disk in the background.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored launch count, app name and last applied server data (with its version).
 */
public class PrefsHelper {

    public final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("app_prefs_3", Context.MODE_PRIVATE);
    }

    public void setAppName(String name) {
        prefs.edit().putString("_app_name_3", name).apply();
    }

    public String getLaunchCount() {
        // The count is kept as a string; before anything is written it reads as 1.
        return prefs.getString("_launch_count_3", "1");
    }

    public void setLaunchCount(String count) {
        prefs.edit().putString("_launch_count_3", count).apply();
    }

    public String getStoredData() {
        return prefs.getString("_data_hub_3", AppConstants.EMPTY_VALUE);
    }

    public void setStoredData(String data, String version) {
        // Data and version are written in one edit, so they change together.
        prefs.edit().putString("_data_hub_3", data).putString("_data_hub_version_3", version).apply();
    }
}
