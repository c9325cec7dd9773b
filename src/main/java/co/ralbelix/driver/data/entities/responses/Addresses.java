/*
 * Holds three address settings, each with a default used when it is not set: sublocality off,
 * address ranges allowed, and an empty Geocoding.
 */
package co.ralbelix.driver.data.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Addresses implements Serializable {

  private Boolean sublocality = false;

  /**
   * Defaults to true, so ranges stay allowed unless the data turns them off.
   */
  @SerializedName("allow_address_range") private Boolean allowAddressRange = true;

  private Geocoding geocoding = new Geocoding();

  public Boolean getSublocality() {
    return sublocality;
  }

  public void setSublocality(Boolean sublocality) {
    this.sublocality = sublocality;
  }

  public Boolean getAllowAddressRange() {
    return allowAddressRange;
  }

  public void setAllowAddressRange(Boolean allowAddressRange) {
    this.allowAddressRange = allowAddressRange;
  }

  public Geocoding getGeocoding() {
    return geocoding;
  }

  public void setGeocoding(Geocoding geocoding) {
    this.geocoding = geocoding;
  }
}
