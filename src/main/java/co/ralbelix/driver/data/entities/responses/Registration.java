/*
 * Holds three registration flags: enabled, fleet_building and allow_referral_code. All are false
 * unless the data or a setter changes them.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Registration implements Serializable {

  /**
   * These are boxed Booleans: a setter given null makes the getter return null, which throws
   * NullPointerException if unboxed into a boolean.
   */
  private Boolean enabled = false;

  @SerializedName("fleet_building") private Boolean fleetBuilding = false;

  @SerializedName("allow_referral_code") private Boolean allowReferralCode = false;

  /**
   * Driver registration status
   **/
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Fleet building registration.
   **/
  public Boolean getFleetBuilding() {
    return fleetBuilding;
  }

  public void setFleetBuilding(Boolean fleetBuilding) {
    this.fleetBuilding = fleetBuilding;
  }

  /**
   * Referral code inclusion status.
   **/
  public Boolean getAllowReferralCode() {
    return allowReferralCode;
  }

  public void setAllowReferralCode(Boolean allowReferralCode) {
    this.allowReferralCode = allowReferralCode;
  }
}
