/*
 * Pairs a chosen vehicle colour with a car description string. getHasCar reports whether that
 * string holds any non-blank text.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.driver.domain.models.Resources.VehicleColor;

import java.io.Serializable;

public class GetCarWithSelectedColorResponse implements Serializable {

    VehicleColor vehicleColor;
    String car;

    public VehicleColor getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(VehicleColor vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public Boolean getHasCar() {
        // Trims the string before comparing, so null, "" and "   " all give false, while " x "
        // gives true.
        return getCar() != null && !getCar().trim().equals("");
    }
}
