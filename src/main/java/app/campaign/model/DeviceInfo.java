/*
 * Gathers device and app facts into string fields that Gson names with the keys shown, so the
 * object can be serialized as one JSON record. The constructor fills each field but appId from the
 * given context and static helpers at construction time, while appId comes from a constant
 * initializer.
 */
package app.campaign.model;

import android.content.Context;

import app.model.AppConstants;
import app.data.device.DeviceUtils;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo {

    @SerializedName(value = "app_id")
    public String appId = AppConstants.APP_ID;

    @SerializedName(value = "country")
    public String country;
    @SerializedName("screen")
    public String  screen;
    @SerializedName(value = "launchcount")
    public String launchCount;
    @SerializedName(value = "version")
    public String version;
    @SerializedName(value = "osversion")
    public String osVersion;
    @SerializedName(value = "dversion")
    public String sdkVersion;

    public DeviceInfo(Context appContext){
        country =  DeviceUtils.getCountry(appContext);
        screen = DeviceUtils.getScreen(appContext);
        // The launch count is read once here, so a later change to the static counter does not
        // reach an object that is already built.
        launchCount = Integer.toString(AppConstants.appLaunchCount);
        version = DeviceUtils.getVersion(appContext);
        osVersion = DeviceUtils.getOsVersion();
        sdkVersion = DeviceUtils.getSdkVersion();
    }

}
