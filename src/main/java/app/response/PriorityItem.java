/*
 * Gson model for one icons entry, which keeps only its priority string.
 */
package app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PriorityItem {

    @SerializedName(value = "priority")
    @Expose
    public String priority;
}
