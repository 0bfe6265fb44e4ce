/*
 * Gson model carrying a single string under the JSON key data.
 */
package app.campaign.model;

import com.google.gson.annotations.SerializedName;

public final class DataPayload {

    @SerializedName(value = "data")
    public String data;

}
