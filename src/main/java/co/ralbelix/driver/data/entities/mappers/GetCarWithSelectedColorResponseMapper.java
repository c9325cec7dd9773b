/*
 * Wraps the API's car-with-selected-color reply in the domain response type, carrying the car
 * object across; a null reply gives null.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.GetCarWithSelectedColorResponse;

/**
 * Mapper for getCarWithSelectedColor response.
 */
public class GetCarWithSelectedColorResponseMapper {

    public GetCarWithSelectedColorResponse transform(co.ralbelix.driver.data.entities.responses.GetCarWithSelectedColorResponse response) {

        if (response == null) {
            return null;
        }

        GetCarWithSelectedColorResponse carWithSelectedColorResponse = new GetCarWithSelectedColorResponse();
        // The car is passed across as is, not converted by a mapper.
        carWithSelectedColorResponse.setCar(response.getCar());

        return carWithSelectedColorResponse;
    }
}
