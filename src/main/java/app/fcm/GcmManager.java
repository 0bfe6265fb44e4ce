package app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push token, the registered flag the referral and token requests reset on failure, and the
 * tap-to-start splash setting.
 */
public class GcmManager {

    public final SharedPreferences prefs;

    public GcmManager(Context context) {
        // The file and key names are what devices already store, so renaming them loses saved
        // tokens and settings.
        prefs = context.getSharedPreferences("gcm_prefs_3", Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        prefs.edit().putString("_reg_id_3", token).apply();
    }

    public String getRegId() {
        // Returns "NA" until a token has been saved.
        return prefs.getString("_reg_id_3", "NA");
    }

    public void setRegistered(Boolean registered) {
        prefs.edit().putBoolean("_referal_register_3", registered).apply();
    }

    public boolean isSplashEnabled() {
        // The splash is on until set otherwise.
        return prefs.getBoolean("_splash_enabled_3", true);
    }

    public void setSplashEnabled(boolean enabled) {
        prefs.edit().putBoolean("_splash_enabled_3", enabled).apply();
    }
}
