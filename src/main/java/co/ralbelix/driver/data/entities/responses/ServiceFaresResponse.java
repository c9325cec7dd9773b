/*
 * A DriverResponse carrying the service_fares list and geofencing_data. Both start empty, so a
 * reply lacking them still gives a list and a GeofencingData to read.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.driver.data.entities.responses.Fare.ServiceFare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceFaresResponse extends DriverResponse {

  /**
   * The setters store what they are given, so passing null here makes getServiceFares return null.
   */
  @SerializedName("service_fares") private List<ServiceFare> serviceFares = new ArrayList<>();

  @SerializedName("geofencing_data") private GeofencingData geofencingData =
      new GeofencingData();

  public List<ServiceFare> getServiceFares() {
    return serviceFares;
  }

  public void setServiceFares(List<ServiceFare> serviceFares) {
    this.serviceFares = serviceFares;
  }

  public GeofencingData getGeofencingData() {
    return geofencingData;
  }

  public void setGeofencingData(GeofencingData geofencingData) {
    this.geofencingData = geofencingData;
  }
}
