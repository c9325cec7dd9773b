/*
 * Error carrying the position whose reverse geocode failed, built from String or Double
 * coordinates. The no-argument constructor leaves the position null until setPosition is called.
 */
package co.ralbelix.common.domain.models.errors.searchAddress;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.errors.Error;

public class ReverseGeocodeError extends Error{

    private LatLng position;

    public ReverseGeocodeError() { }

    public ReverseGeocodeError(String latitude, String longitude) {
        this.position = new LatLng(latitude, longitude);
    }

    public ReverseGeocodeError(Double latitude, Double longitude) {
        this.position = new LatLng(latitude, longitude);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
