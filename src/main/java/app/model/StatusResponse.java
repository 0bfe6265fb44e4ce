/*
 * Gson model for a status reply holding a message and an app status string.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

	@Expose
	@SerializedName("message")
	public String message;
	@Expose
	@SerializedName("app_status")
	public String appStatus;

}
