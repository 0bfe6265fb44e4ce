/*
 * Gson model for the version response wrapper, whose data key holds the encrypted string.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class DataItem{
    @SerializedName(value = "data")
    public String data;

}
