/*
 * Latitude and longitude as boxed Doubles, so either can be null when absent.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

public class LocationPosition implements Serializable {

    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
