/*
 * Holds one enabled flag and has a getter only, so the flag stays null unless deserialization
 * fills it.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class SendCallDriverMessageWhenNoMicPermission implements Serializable {

  private Boolean enabled;

  public Boolean getEnabled() {
    return enabled;
  }
}
