/*
 * Builds a ChangeStatusResponse from a status update reply, taking availability from the caller
 * and the minimum fare from the reply's ride properties.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.UpdateStatusResponse;
import co.ralbelix.driver.domain.models.ChangeStatusResponse;

public class ChangeStatusMapper {

    public ChangeStatusResponse transform(UpdateStatusResponse response, boolean availabilityStatus) {

        if(response == null) {
            return null;
        }

        ChangeStatusResponse changeStatusResponse = new ChangeStatusResponse();
        changeStatusResponse.setAvailable(availabilityStatus);

        // Properties and ride must be present; only the minimum fare may be null, and then it
        // stays unset.
        if(response.getProperties().getRide().getMinFare() != null) {
            changeStatusResponse.setMinFare(response.getProperties().getRide().getMinFare());
        }

        return changeStatusResponse;
    }
}
