/*
 * Maps the legacy state carried in a notify-passenger reply through StateMapper into a
 * NotifyPassenger result; a null reply gives null.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.NotifyPassengerResponse;
import co.ralbelix.driver.domain.models.successes.NotifyPassenger;

/**
 * NotifyPassenger mapper
 */
public class NotifyPassengerMapper {

    public NotifyPassenger transform(NotifyPassengerResponse response){
        if (response == null){
            return null;
        }
        // Only the state is carried over.
        NotifyPassenger notifyPassenger = new NotifyPassenger();
        //state
        notifyPassenger.setState(new StateMapper().transform(response.getLegacyState()));
        return notifyPassenger;
    }
}
