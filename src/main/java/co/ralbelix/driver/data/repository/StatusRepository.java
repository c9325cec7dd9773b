/*
 * Switches the driver's status through the version-2 API and reports the outcome on the REST bus.
 * The requested boolean is turned into a short state code before the call. The callback also
 * captures that boolean, so both the success mapping and the failure event know which direction
 * was requested. One lazily created instance owns the client.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.StatusClient;
import co.ralbelix.driver.data.entities.mappers.ChangeStatusMapper;
import co.ralbelix.driver.data.entities.responses.UpdateStatusResponse;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;
import co.ralbelix.driver.domain.repository.StatusDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @fileoverview Update status
 */
public class StatusRepository implements StatusDataSource {

    private static StatusRepository INSTANCE;
    private final StatusClient client;

    public static StatusRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new StatusRepository();
        }

        return INSTANCE;
    }

    private StatusRepository() {
        client = RestClient.setApiVersion2().create(StatusClient.class);
    }

    @Override
    public void changeStatus(final boolean on, Map<String, String> options) {
        String state;
        // true sends "av" and false sends "un"; these are the only two values this method
        // produces.
        if(on) {
            state = "av";
        } else {
            state = "un";
        }

        client.changeStatus(state,options, new Callback<UpdateStatusResponse>() {
            @Override
            public void success(UpdateStatusResponse updateStatusResponse, Response response) {
                // The mapper receives the requested flag along with the response body.
                BusProvider.getRestBusInstance().post(new ChangeStatusMapper().transform(updateStatusResponse, on));
            }

            @Override
            public void failure(RetrofitError error) {
                ChangeStatusError statusError = new ChangeStatusError();
                // The error carries the opposite of the request: a failed on=true reports
                // available false, and a failed on=false reports true.
                statusError.setAvailable(!on);
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(statusError, error));
            }
        });
    }
}
