/*
 * Gson model of one notification button: a status, label text and label color, plus a click type
 * and click value named like the payload's own click fields, each read from its lowercase JSON
 * key.
 */
package app.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ButtonOne {
    @SerializedName(value = "status")
    @Expose
    public String status;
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
}
