/*
 * Wraps the Play Services Status that was passed in, so a receiver can read it through getStatus.
 */
package co.ralbelix.common.domain.models.Location;

import com.google.android.gms.common.api.Status;

import java.io.Serializable;

public class LocationServicesNoGps implements Serializable {

    private Status status;

    public LocationServicesNoGps(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
