/*
 * Maps the legacy state of a start-ride reply through StateMapper into a StartRide result; a null
 * reply gives null.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.StartRideResponse;
import co.ralbelix.driver.domain.models.successes.StartRide;

/**
 * StartRide mapper
 */
public class StartRideMapper {

    public StartRide transform(StartRideResponse response){
        if (response == null){
            return null;
        }

        // Only the state is copied.
        StartRide startRide = new StartRide();
        startRide.setState(new StateMapper().transform(response.getLegacyState()));
        return startRide;
    }
}
