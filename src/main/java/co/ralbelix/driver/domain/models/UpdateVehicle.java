/*
 * Holds one Vehicle; getVehicle returns null until setVehicle runs, since the field starts unset.
 */
package co.ralbelix.driver.domain.models;

/**
 * Result of a vehicle update: the vehicle as the server returned it.
 */
public class UpdateVehicle {

    private Vehicle vehicle;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
