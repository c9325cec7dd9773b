/*
 * Sends a latitude and longitude plus extra parameters to the API version 2 endpoint and posts the
 * server's answer on the REST event bus. It has no getInstance; its public constructor builds a
 * new Retrofit client for each instance made.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.PositionClient;
import co.ralbelix.driver.data.entities.mappers.UpdatePositionMapper;
import co.ralbelix.driver.data.entities.responses.UpdateGeoPositionResponse;
import co.ralbelix.driver.domain.models.errors.UpdatePositionError;
import co.ralbelix.driver.domain.repository.PositionDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PositionRepository implements PositionDataSource {

    private final PositionClient client;

    public PositionRepository() {
        this.client = RestClient.setApiVersion2().create(PositionClient.class);
    }

    @Override
    public void updatePosition(HashMap<String, String> params, Double latitude, Double longitude) {
        // latitude and longitude are boxed Doubles passed straight to the client; on success
        // UpdatePositionMapper converts the response, and on failure ErrorMapper fills an
        // UpdatePositionError.
        client.updatePosition(params, latitude, longitude, new Callback<UpdateGeoPositionResponse>() {
            @Override
            public void success(UpdateGeoPositionResponse updateGeoPositionResponse, Response response) {
                BusProvider.getRestBusInstance().post(new UpdatePositionMapper().transform(updateGeoPositionResponse));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UpdatePositionError(), retrofitError));
            }
        });
    }

}
