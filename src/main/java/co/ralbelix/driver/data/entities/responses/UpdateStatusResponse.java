/*
 * Adds a PropertiesStatus, read from the properties key, to DriverResponse. It stays null until
 * set or parsed.
 */
package co.ralbelix.driver.data.entities.responses;

public class UpdateStatusResponse extends DriverResponse{
    private PropertiesStatus properties;

    public PropertiesStatus getProperties() {
        return properties;
    }

    public void setProperties(PropertiesStatus properties) {
        this.properties = properties;
    }
}
