/*
 * Requests car data for the given parameters from the API version 2.1 endpoint and tags the result
 * with the VehicleColor the caller passed in, so subscribers can tell which color a response or
 * error belongs to. getInstance lazily builds one shared repository. Both outcomes are posted on
 * the REST event bus.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.GetCarWithSelectedColorClient;
import co.ralbelix.driver.data.entities.mappers.GetCarWithSelectedColorResponseMapper;
import co.ralbelix.driver.data.entities.responses.GetCarWithSelectedColorResponse;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;
import co.ralbelix.driver.domain.models.errors.GetCarWithSelectedColorError;
import co.ralbelix.driver.domain.repository.GetCarWithSelectedColorDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetCarWithSelectedColorRepository implements GetCarWithSelectedColorDataSource {

    public static GetCarWithSelectedColorDataSource INSTANCE;
    public final GetCarWithSelectedColorClient getCarWithSelectedColorClient;

    private GetCarWithSelectedColorRepository() {
        getCarWithSelectedColorClient = RestClient.setApiVersion2_1().create(GetCarWithSelectedColorClient.class);
    }

    public static GetCarWithSelectedColorDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GetCarWithSelectedColorRepository();
        }
        return INSTANCE;
    }

    @Override
    public void getCarWithSelectedColor(HashMap<String, String> params, final VehicleColor vehicleColor) {
        getCarWithSelectedColorClient.getCarWithSelectedColor(params, new Callback<GetCarWithSelectedColorResponse>() {
            @Override
            public void success(GetCarWithSelectedColorResponse getCarWithSelectedColorResponse, Response response) {
                // The data-layer response is converted to the domain
                // GetCarWithSelectedColorResponse, which shares its simple name and so is written
                // fully qualified; the color is set after mapping, so the mapper needs no
                // knowledge of it.
                co.ralbelix.driver.domain.models.GetCarWithSelectedColorResponse _success = new GetCarWithSelectedColorResponseMapper().transform(getCarWithSelectedColorResponse);
                _success.setVehicleColor(vehicleColor);
                BusProvider.getRestBusInstance().post(_success);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The color is set before ErrorMapper runs, so the error posted to the bus carries
                // it just as a success would; with several colors requested at once, the color is
                // what matches each asynchronous reply to its request.
                GetCarWithSelectedColorError _error = new GetCarWithSelectedColorError();
                _error.setVehicleColor(vehicleColor);
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(_error, retrofitError));
            }
        });
    }

}
