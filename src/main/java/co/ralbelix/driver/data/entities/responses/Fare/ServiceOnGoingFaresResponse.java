/*
 * Extends DriverResponse with one ServiceFare read from service_fare. It starts null and stays
 * null when the reply lacks that key.
 */
package co.ralbelix.driver.data.entities.responses.Fare;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

import com.google.gson.annotations.SerializedName;

public class ServiceOnGoingFaresResponse extends DriverResponse {
    @SerializedName("service_fare")
    private ServiceFare serviceFare;

    public void setServiceFare(ServiceFare serviceFare) {
        this.serviceFare = serviceFare;
    }

    public ServiceFare getServiceFare() {
        return serviceFare;
    }
}
