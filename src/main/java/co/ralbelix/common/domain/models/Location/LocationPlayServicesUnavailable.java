package co.ralbelix.common.domain.models.Location;

import java.io.Serializable;

/**
 * Empty serializable type whose only information is its class.
 */
public class LocationPlayServicesUnavailable implements Serializable {

    public LocationPlayServicesUnavailable() {

    }
}
