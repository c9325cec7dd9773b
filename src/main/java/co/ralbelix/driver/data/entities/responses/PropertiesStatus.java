/*
 * ride starts as a new Ride, so getRide is non-null unless the JSON sends null for it.
 */
package co.ralbelix.driver.data.entities.responses;

public class PropertiesStatus {

    private Ride ride = new Ride();

    public Ride getRide() {
        return ride;
    }
}
