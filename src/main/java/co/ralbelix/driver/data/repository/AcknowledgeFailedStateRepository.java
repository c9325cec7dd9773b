/*
 * Sends an acknowledgement of a failed state to the server and reports the outcome on the shared
 * REST event bus instead of returning it. A lazily created instance owns a Retrofit client for API
 * version 2. acknowledgeFailedState fires an asynchronous request, and its callback posts either a
 * success model built from the raw response or an error model built from the Retrofit failure.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.AcknowledgeFailedStateClient;
import co.ralbelix.driver.data.entities.responses.AcknowledgeFailedStateResponse;
import co.ralbelix.driver.domain.models.AcknowledgeFailedStateSuccess;
import co.ralbelix.driver.domain.models.errors.AcknowledgeFailedStateError;
import co.ralbelix.driver.domain.repository.AcknowledgeFailedStateDataSource;

import retrofit.Callback;
import retrofit.mime.TypedString;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AcknowledgeFailedStateRepository implements AcknowledgeFailedStateDataSource {

    /**
     * Created on the first getInstance call; the constructor is public, so other code can still
     * build separate instances.
     */
    public static AcknowledgeFailedStateDataSource INSTANCE;
    public final AcknowledgeFailedStateClient client;

    public AcknowledgeFailedStateRepository() {
        client = RestClient.setApiVersion2().create(AcknowledgeFailedStateClient.class);
    }

    public static AcknowledgeFailedStateDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AcknowledgeFailedStateRepository();
        }
        return INSTANCE;
    }

    @Override
    public void acknowledgeFailedState(String failedState) {
        // The body is an empty TypedString, so the failed state argument is the only caller data
        // sent; the parsed response body is ignored and only the raw Response feeds the success
        // mapper.
        client.acknowledgeFailedState(failedState, new TypedString(""), new Callback<AcknowledgeFailedStateResponse>() {
            @Override
            public void success(AcknowledgeFailedStateResponse acknowledgeFailedStateResponse, Response response) {
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(new AcknowledgeFailedStateSuccess(), response));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Subscribers tell failures apart by the AcknowledgeFailedStateError type that
                // ErrorMapper fills.
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new AcknowledgeFailedStateError(), retrofitError));
            }
        });
    }
}
