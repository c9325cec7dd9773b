/*
 * Holds the minimum fare from min_fare as a Double, which is null until set.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

public class Ride {

  @SerializedName("min_fare")
  private Double minFare;

  public Double getMinFare() {
    return minFare;
  }

  public void setMinFare(Double minFare) {
    this.minFare = minFare;
  }
}
