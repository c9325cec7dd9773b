/*
 * Holds two roam settings, a to string and a production flag. They default to an empty string and
 * false when not set.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Roam implements Serializable {

  private String to = "";

  private Boolean production = false;

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  public Boolean getProduction() {
    return production;
  }

  public void setProduction(Boolean production) {
    this.production = production;
  }
}
