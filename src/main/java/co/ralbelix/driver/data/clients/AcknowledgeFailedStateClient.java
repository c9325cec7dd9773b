/*
 * Declares one asynchronous Retrofit PUT to the failed-acknowledge path of the state whose id
 * fills {id_state}, with the TypedString sent as the raw body.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.AcknowledgeFailedStateResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.mime.TypedString;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface AcknowledgeFailedStateClient {
    @PUT("/service/state/{id_state}/failed/acknowledge")
    void acknowledgeFailedState(@Path("id_state") String id_state, @Body TypedString empty, Callback<AcknowledgeFailedStateResponse> callback);
}
