/*
 * Turns server reply text into app state. Each reply is a JSON object whose data string passes
 * through Cipher.decrypt and is parsed again with Gson into the type the caller expects: Config
 * for applyData, StatusResponse for the registration checks and InhouseAd for request. applyData
 * writes into static fields of AppConstants and AdTypes, so the whole process shares its effects
 * and the latest call wins. Parse failures never leave these methods: applyData and request print
 * them, and isOk turns them into false.
 */
package app.model;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.data.device.DeviceUtils;
import app.fcm.GcmManager;
import app.response.DataItem;
import app.response.ResponseEntry;
import app.response.ServerResponse;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Reads the server's replies ({"data": text}, text decoded by cipher) and applies them: the config
 * to AppConstants and AdTypes' providers (stored with its version when it came from the server),
 * the push-token and referral registrations to GcmManager, an in-house ad to its listener.
 */
public class AdRequester {

    public final Gson gson = new Gson();
    public final Cipher cipher = new Cipher();

    public void applyData(Context context, String raw) {
        try {
            // raw must be the wrapped form with a data key; a null, empty or malformed reply
            // leaves item or item.data null, and the exception ends the method with nothing
            // applied.
            DataItem item = gson.fromJson(raw, DataItem.class);
            String json = new String(cipher.decrypt(item.data), StandardCharsets.UTF_8);
            Config config = gson.fromJson(json, Config.class);
            // This is set before the provider loop. A failure further down, for example if
            // responses is null, leaves this new response in place while the fields below keep
            // their old values.
            AppConstants.response = config;
            // The first response entry that names a provider the app has serves every kind of ad.
            String provider = AdTypes.ADMOB;
            // Example: priorities x, unity, admob select unity; if none of the three known names
            // appears, admob stays.
            for (ResponseEntry entry : config.responses) {
                if (Arrays.asList(AdTypes.ADMOB, AdTypes.UNITY, AdTypes.INHOUSE).contains(entry.priority)) {
                    provider = entry.priority;
                    break;
                }
            }
            AdTypes.bannerProvider = AdTypes.nativeProvider = AdTypes.fullAdsProvider = provider;
            AppConstants.updateType = config.updateType;
            AppConstants.latestVersion = config.latestVersion;
            AppConstants.updateMessage = config.updateMessage;
            AppConstants.updateUrl = config.updateUrl;
            AppConstants.exitConfigs = config.exitConfigs;
            AppConstants.exitFullAdsDisabled = config.exitFullAdsDisabled;
            AppConstants.exitFullAdsRepeat = config.exitFullAdsRepeat;
            AppConstants.exitPromptRepeat = config.exitPromptRepeat;
            AppConstants.exitRateRepeat = config.exitRateRepeat;
            AppConstants.exitRemoveAdsRepeat = config.exitRemoveAdsRepeat;
            // Only configs carrying app_status are cached, and the whole wrapped reply is stored,
            // so passing getStoredData's value back into applyData reads it the same way.
            if (config.version != null) new PrefsHelper(context).setStoredData(raw, config.version);
        } catch (Exception e) {
            System.out.println("exception apply data " + e);
        }
    }

    /**
     * Records the device details in GcmManager's preferences only when the reply's message is OK.
     * The version code must be digits, because a NumberFormatException from parseInt is not caught
     * here.
     */
    public void applyGcm(Context context, String raw) {
        if (isOk(raw)) {
            new GcmManager(context).prefs.edit()
                    .putInt("key_app_version_3", Integer.parseInt(DeviceUtils.getVersionCode(context)))
                    .putString("key_android_version_3", DeviceUtils.getAndroidVersion())
                    .putString("key_device_name_3", DeviceUtils.getDeviceName())
                    .putString("key_country_3", DeviceUtils.getCountry(context))
                    .putString("key_reg_app_3", AppConstants.APP_ID)
                    .apply();
        }
    }

    public void applyReferral(Context context, String raw) {
        // Marks the referral as registered on an OK reply; any other reply leaves the stored flag
        // untouched.
        if (isOk(raw)) new GcmManager(context).setRegistered(Boolean.TRUE);
    }

    /**
     * The listener hears only replies that parse; a failure is printed and the listener is never
     * called. Missing keys reach it as null URLs.
     */
    public void request(String raw, AdResponseListener listener) {
        try {
            DataItem item = gson.fromJson(raw, DataItem.class);
            InhouseAd ad = gson.fromJson(new String(cipher.decrypt(item.data), StandardCharsets.UTF_8), InhouseAd.class);
            listener.onResponse(ad.imageUrl, ad.clickUrl);
        } catch (Exception e) {
            System.out.println("exception inhouse response " + e);
        }
    }

    private boolean isOk(String raw) {
        try {
            DataItem item = gson.fromJson(raw, DataItem.class);
            StatusResponse status = gson.fromJson(new String(cipher.decrypt(item.data), StandardCharsets.UTF_8), StatusResponse.class);
            // The comparison ignores case, so ok or Ok also pass; a null message gives false.
            return AppConstants.OK_MESSAGE.equalsIgnoreCase(status.message);
        } catch (Exception e) {
            return false;
        }
    }

    /** The reply encoding: the data text is the JSON itself. */
    public static final class Cipher {
        /**
         * A null data field throws, which callers treat as a failed reply; otherwise the text's
         * UTF-8 bytes are returned unchanged, and callers rebuild the string with the same
         * charset.
         */
        public byte[] decrypt(String data) throws Exception {
            if (data == null) throw new Exception("no data");
            return data.getBytes(StandardCharsets.UTF_8);
        }
    }

    public interface AdResponseListener {
        void onResponse(String imageUrl, String url);
    }

    public interface MasterCallback {
        void onMasterRequest();
    }

    public interface DecryptCallback {
        void onDecrypted(String data);
    }

    /** The config: ServerResponse plus its version and the update and exit settings. */
    static final class Config extends ServerResponse {
        /**
         * Gson builds Config through its no-argument constructor, so keys missing from the JSON
         * keep the defaults below; version has no default and stays null, which skips caching in
         * applyData.
         */
        @SerializedName("app_status")
        String version;
        @SerializedName("update_type")
        String updateType = "";
        @SerializedName("latest_version")
        String latestVersion = "";
        @SerializedName("update_message")
        String updateMessage = "";
        @SerializedName("update_url")
        String updateUrl = "";
        @SerializedName("exit_configs")
        List<AppConstants.ExitConfig> exitConfigs = new java.util.ArrayList<>();
        @SerializedName("exit_full_ads_disabled")
        String exitFullAdsDisabled = "false";
        @SerializedName("exit_full_ads_repeat")
        String exitFullAdsRepeat = "";
        @SerializedName("exit_prompt_repeat")
        String exitPromptRepeat = "";
        @SerializedName("exit_rate_repeat")
        String exitRateRepeat = "";
        @SerializedName("exit_remove_ads_repeat")
        String exitRemoveAdsRepeat = "";
    }

    static final class InhouseAd {
        @SerializedName("image_url")
        String imageUrl;
        @SerializedName("click_url")
        String clickUrl;
    }
}
