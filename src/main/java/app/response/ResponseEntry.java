/*
 * Gson model for one entry of the response list. It keeps the priority as a string and is_large as
 * a boolean that stays false when the key is absent.
 */
package app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ResponseEntry {

  @SerializedName("priority")
  @Expose
  public String priority;

  @SerializedName("is_large")
  @Expose
  public boolean large;

}
