/*
 * Same shape and JSON keys as ButtonOne, held as a separate type for the payload's button2 entry;
 * Gson fills each public String field from the key in its SerializedName.
 */
package app.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ButtonTwo {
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
