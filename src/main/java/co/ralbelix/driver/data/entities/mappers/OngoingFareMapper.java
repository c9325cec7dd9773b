/*
 * Extracts the search token and the route receipt from an ongoing fare reply into OnGoingFare.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.entities.mappers.State.ReceiptMapper;
import co.ralbelix.driver.data.entities.responses.Fare.ServiceOnGoingFaresResponse;
import co.ralbelix.driver.domain.models.OnGoingFare;

/**
 * Ongoing fare mapper
 */
public class OngoingFareMapper {

    public OnGoingFare transform(ServiceOnGoingFaresResponse response){
        // Null is returned when either the reply or its service fare is missing.
        if (response != null && response.getServiceFare() != null){
            OnGoingFare onGoingFare = new OnGoingFare();
            onGoingFare.setSearchToken(response.getServiceFare().getSearchToken());
            // Without details the receipt stays unset, but the token is still returned.
            if (response.getServiceFare().getDetails() != null){
                onGoingFare.setReceipt(new ReceiptMapper().transform(response.getServiceFare().getDetails().getRoute()));
            }
            return onGoingFare;
        }
        return null;
    }
}
