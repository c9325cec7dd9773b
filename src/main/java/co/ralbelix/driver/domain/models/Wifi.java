/*
 * Two fields filled by setters; enabled starts false and password starts null.
 */
package co.ralbelix.driver.domain.models;

/**
 * The passenger wifi of a vehicle.
 */
public class Wifi {

    private boolean enabled;
    private String password;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
