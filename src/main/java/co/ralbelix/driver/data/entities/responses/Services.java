/*
 * Holds service settings: a single Taxi object, created empty so getTaxi is non-null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Services implements Serializable {

  private Taxi taxi = new Taxi();

  public Taxi getTaxi() {
    return taxi;
  }

  public void setTaxi(Taxi taxi) {
    this.taxi = taxi;
  }
}
