/*
 * Holds GPS settings; here that is only an accuracy value, which defaults to 0 when not set.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Gps implements Serializable {

  private Integer accuracy = 0;

  /**
   * Accuracy parameters.
   **/
  public Integer getAccuracy() {
    return accuracy;
  }

  public void setAccuracy(Integer accuracy) {
    this.accuracy = accuracy;
  }
}
