/*
 * Groups the payment means settings, cash and non_cash. Each starts as a new empty object, so the
 * getters return non-null until the objects are replaced.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Means implements Serializable {

  private Cash cash = new Cash();

  @SerializedName("non_cash") private NonCash nonCash = new NonCash();

  /**
   * Cash payment parameters.
   **/
  public Cash getCash() {
    return cash;
  }

  public void setCash(Cash cash) {
    this.cash = cash;
  }

  public NonCash getNonCash() {
    return nonCash;
  }

  public void setNonCash(NonCash nonCash) {
    this.nonCash = nonCash;
  }
}
