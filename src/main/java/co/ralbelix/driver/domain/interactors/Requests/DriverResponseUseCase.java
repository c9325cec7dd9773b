/*
 * Sends the driver's response to a booking. The booking id, the response string and an extra value
 * map go to RequestDataSource.driverResponse. Handlers registered beforehand receive a
 * DriverResponse or DriverResponseError from the Otto bus, re-post it and unregister.
 */
package co.ralbelix.driver.domain.interactors.Requests;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.Request.DriverResponseError;
import co.ralbelix.driver.domain.models.successes.Requests.DriverResponse;
import co.ralbelix.driver.domain.repository.RequestDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class DriverResponseUseCase extends BaseUseCase {

    private final String id_booking;
    private final String response;
    private final RequestDataSource dataSource;
    private final HashMap<String, String> values;

    public DriverResponseUseCase(String id_booking, String response, HashMap<String, String> values, RequestDataSource dataSource) {
        this.id_booking = id_booking;
        this.response = response;
        this.dataSource = dataSource;
        this.values = values;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onDriverResponseResponse(DriverResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onDriverResponseError(DriverResponseError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.driverResponse(id_booking, response, values);
    }
}
