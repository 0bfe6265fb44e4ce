/*
 * Gson model for a server answer that holds a message, lists of response entries, icons and page
 * configs, and a features object. Each list and the features object start as empty instances, so a
 * key missing from the JSON leaves an empty value rather than null.
 */
package app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse {

    @Expose
    @SerializedName(value = "response")
    public List<ResponseEntry> responses = new ArrayList<>();

    @Expose
    @SerializedName(value = "message")
    public String message;

    @SerializedName(value = "icons")
    @Expose
    public List<PriorityItem> icons = new ArrayList<>();

    @Expose
    @SerializedName(value = "pageconfig")
    public List<PageConfig> pageConfigs = new ArrayList<>();

    @Expose
    @SerializedName(value = "features")
    public Features features = new Features();

}
