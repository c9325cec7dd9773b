/*
 * Holds the max_waiting value, kept as a string, and the auto-notify flag. Neither has a default,
 * so both read as null until set.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notify implements Serializable {

  @SerializedName("max_waiting") private String maxWaiting;

  @SerializedName("auto_notify_enabled") private Boolean autoNotify;

  public void setMaxWaiting(String maxWaiting) {
    this.maxWaiting = maxWaiting;
  }

  public String getMaxWaiting() {
    return this.maxWaiting;
  }

  public Boolean getAutoNotify() {
    return autoNotify;
  }

  public void setAutoNotify(Boolean autoNotify) {
    this.autoNotify = autoNotify;
  }
}
