/*
 * A TBResponse that adds one car string; the field is package-visible and null until set.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.common.data.entities.responses.TBResponse;

public class GetCarWithSelectedColorResponse extends TBResponse {

  String car;

  public String getCar() {
    return car;
  }

  public void setCar(String car) {
    this.car = car;
  }
}
