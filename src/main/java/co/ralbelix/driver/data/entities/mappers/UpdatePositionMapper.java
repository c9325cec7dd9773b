/*
 * Creates a new UpdatePositionResponse for each geo-position update response it is given.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.responses.UpdateGeoPositionResponse;
import co.ralbelix.driver.domain.models.UpdatePositionResponse;

public class UpdatePositionMapper {
    public UpdatePositionResponse transform(UpdateGeoPositionResponse source)
    {
        UpdatePositionResponse update = new UpdatePositionResponse();

        return update;
    }
}
