/*
 * Gson's string reader also accepts a JSON boolean or number here and stores it as text such as
 * "true".
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

/**
 * "enabled" holds the price mode as text; it stays null when the key is absent.
 */
public class PriceForBooking implements Serializable {

    private String enabled;

    public String getEnabled() {
        return enabled;
    }
}
