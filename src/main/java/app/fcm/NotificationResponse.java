/*
 * Gson model of a reply that holds status, message and reqvalue strings, each read from the JSON
 * key of that name.
 */
package app.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationResponse {
    @SerializedName(value = "status")
    @Expose
    public String status;

    @SerializedName(value = "message")
    @Expose
    public String message;

    @SerializedName(value = "reqvalue")
    @Expose
    public String reqValue;
}
