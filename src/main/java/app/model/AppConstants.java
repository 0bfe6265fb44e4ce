package app.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.inapp.InAppHelper;
import app.response.DataItem;
import app.response.ServerResponse;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.q4u.duplicatefilecleanercombined.R;

/**
 * The app's shared settings and server-driven values. AdRequester.applyData sets the server-driven
 * ones from the server's data, the cached data or the built-in defaults (res/raw/default_config.json).
 */
public class AppConstants {
    /** The intent action that opens the app through SplashActivity (notifications use it). */
    public static String launchAction = "com.q4u.duplicatefilecleanercombined.LAUNCH";

    public static final String APP_ID = "com.q4u.duplicatefilecleanercombined";
    /** Marks "nothing stored" in the preferences and an empty server reply. */
    public static final String EMPTY_VALUE = "NA";
    /**
     * AdRequester compares against this ignoring case.
     */
    public static final String OK_MESSAGE = "OK";

    /** The launch count read at start (SplashActivity). */
    public static int appLaunchCount;

    /** Purchase states: only the billing flow (InAppHelper) sets them. */
    public static boolean proStatus;
    public static boolean weeklyStatus;
    public static boolean monthlyStatus;
    public static boolean halfYearlyStatus;
    public static boolean yearlyStatus;

    public static final String criticalUpdateType = "critical";
    public static final String normalUpdateType = "normal";
    public static String updateType = "";
    public static String latestVersion = "";
    public static String updateMessage = "";
    public static String updateUrl = "";

    public static List<ExitConfig> exitConfigs = new ArrayList<>();
    /**
     * This is kept as text, not a boolean, because the config carries it as a string.
     */
    public static String exitFullAdsDisabled = "false";
    public static String exitFullAdsRepeat = "";
    public static String exitPromptRepeat = "";
    public static String exitRateRepeat = "";
    public static String exitRemoveAdsRepeat = "";

    /** The last applied server data (ad priorities, icons, page config). */
    public static ServerResponse response = new ServerResponse();

    private final Context context;

    public AppConstants(Context context) {
        this.context = context;
    }

    /** Reads the purchases the billing client holds for context into the purchase states first. */
    public static boolean isPremium(Context context) {
        // The constructor queries purchases and writes the five states, which are read right
        // after. Each call builds a new billing client.
        new InAppHelper(context);
        return proStatus || weeklyStatus || monthlyStatus || halfYearlyStatus || yearlyStatus;
    }

    /** The built-in config, wrapped like a server reply. */
    public String getDefaultData() {
        // An unreadable resource gives EMPTY_VALUE instead of an exception, so callers must check
        // for "NA".
        try (InputStream in = context.getResources().openRawResource(R.raw.default_config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            DataItem item = new DataItem();
            // The file text is placed in data unchanged, since Cipher treats data as the JSON
            // itself. The {"data": ...} wrapper lets applyData read it like a server reply.
            item.data = out.toString("UTF-8");
            return new Gson().toJson(item);
        } catch (Exception e) {
            return EMPTY_VALUE;
        }
    }

    /** One exit-prompt rule: the launch counts at which each exit action shows. */
    public static class ExitConfig {
        /**
         * The counts stay as strings, exactly as they come from the JSON.
         */
        @SerializedName("rate_count")
        public String rateCount;
        @SerializedName("exit_prompt_count")
        public String exitPromptCount;
        @SerializedName("full_ads_count")
        public String fullAdsCount;
        @SerializedName("remove_ads_count")
        public String removeAdsCount;
    }
}
