package co.ralbelix.common.domain.models.Location;

import java.io.Serializable;

/**
 * Carries a single high-accuracy flag. It is true by default when the no-argument constructor is
 * used.
 */
public class LocationServicesConnected implements Serializable {

    private boolean highAccuracy = true;

    public LocationServicesConnected() {

    }

    public LocationServicesConnected(boolean highAccuracy) {
        setHighAccuracy(highAccuracy);
    }

    public boolean getHighAccuracy() {
        return highAccuracy;
    }

    public void setHighAccuracy(boolean highAccuracy) {
        this.highAccuracy = highAccuracy;
    }
}
