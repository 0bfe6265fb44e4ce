/*
 * Gson model of one push notification's JSON: each public field is filled from the key in its
 * SerializedName, and Expose keeps the field when Gson is set to skip fields without that
 * annotation. Sound, vibration and cancelable arrive as strings that the renderers compare to
 * "yes" ignoring case. Icon and banner sources use "NA" or an empty string to mean no image.
 */
package app.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationPayload{
    @SerializedName(value = "type")
    @Expose
    public String type;
    @SerializedName(value = "status")
    @Expose
    public String status;
    @SerializedName(value = "icon_src")
    @Expose
    public String iconSrc;
    @SerializedName(value = "banner_src")
    @Expose
    public String bannerSrc;
    @SerializedName(value = "headertext")
    @Expose
    public String headerText;
    @SerializedName(value = "headertextcolor")
    @Expose
    public String headerTextColor;
    @SerializedName(value = "footertext")
    @Expose
    public String footerText;
    @SerializedName(value = "footertextcolor")
    @Expose
    public String footerTextColor;
    @SerializedName(value = "buttontext")
    @Expose
    public String buttonText;
    @SerializedName(value = "buttontextcolor")
    @Expose
    public String buttonTextColor;
    @SerializedName(value = "click_type")
    @Expose
    public String clickType;
    @SerializedName(value = "click_value")
    @Expose
    public String clickValue;
    @SerializedName(value = "vibration")
    @Expose
    public String vibration;
    @SerializedName(value = "sound")
    @Expose
    public String sound;
    /**
     * Both buttons start as empty instances rather than null, and stay so until the JSON assigns
     * them.
     */
    @SerializedName(value = "button1")
    @Expose
    public ButtonOne button1 = new ButtonOne();
    @SerializedName(value = "button2")
    @Expose
    public ButtonTwo button2 = new ButtonTwo();
    @SerializedName(value = "cancelable")
    @Expose
    public String cancelable;

}
