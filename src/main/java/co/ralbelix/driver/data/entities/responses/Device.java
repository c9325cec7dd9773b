/*
 * Wraps the device GPS settings, starting with a new Gps so getGps is non-null until it is
 * replaced.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Device implements Serializable {

  private Gps gps = new Gps();

  /**
   * Device GPS parameters.
   **/
  public Gps getGps() {
    return gps;
  }

  public void setGps(Gps gps) {
    this.gps = gps;
  }
}
