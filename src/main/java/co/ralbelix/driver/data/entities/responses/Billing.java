/*
 * Groups the billing settings (percent-revenue, fixed-zone pricing and payment means). Each starts
 * as a new empty object, so its getter returns non-null until a setter replaces it with null.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Billing implements Serializable {

  /**
   * Because Billing is Serializable, PercentRevenue, FixedZonePricing and Means must be
   * serializable too, or Java serialization of a non-null field fails.
   */
  @SerializedName("percent_revenue") private PercentRevenue percentRevenue =
      new PercentRevenue();

  @SerializedName("fixed_zone_pricing") private FixedZonePricing fixedZonePricing =
      new FixedZonePricing();

  private Means means = new Means();

  public PercentRevenue getPercentRevenue() {
    return percentRevenue;
  }

  public void setPercentRevenue(PercentRevenue percentRevenue) {
    this.percentRevenue = percentRevenue;
  }

  public FixedZonePricing getFixedZonePricing() {
    return fixedZonePricing;
  }

  public void setFixedZonePricing(FixedZonePricing fixedZonePricing) {
    this.fixedZonePricing = fixedZonePricing;
  }

  public Means getMeans() {
    return means;
  }

  public void setMeans(Means means) {
    this.means = means;
  }
}
