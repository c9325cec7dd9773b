/*
 * Sends updated vehicle data for a driver to the version-2 API and posts an UpdateVehicle event,
 * or an UpdateVehicleError, on the REST bus. One lazily created instance holds the client. On
 * success the response's vehicle list is mapped, and only its first entry is kept.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.VehiclesClient;
import co.ralbelix.driver.data.entities.mappers.account.VehicleMapper;
import co.ralbelix.driver.data.entities.responses.UpdateVehicleResponse;
import co.ralbelix.driver.domain.models.UpdateVehicle;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.models.errors.UpdateVehicleError;
import co.ralbelix.driver.domain.repository.VehiclesDataSource;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehiclesRepository implements VehiclesDataSource {

    /**
     * Set once in the constructor and never changed afterwards, though it is not declared final.
     */
    private VehiclesClient client;
    private static VehiclesRepository INSTANCE;

    public static VehiclesRepository getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new VehiclesRepository();
        }

        return INSTANCE;
    }

    private VehiclesRepository() {
        client = RestClient.setApiVersion2().create(VehiclesClient.class);
    }

    @Override
    public void updateVehicle(String driverId, HashMap<String, String> customData) {
        client.updateVehicle(driverId, customData, new Callback<UpdateVehicleResponse>() {
            @Override
            public void success(UpdateVehicleResponse updateVehicleResponse, Response response) {
                UpdateVehicle updateVehicle = new UpdateVehicle();
                // getVehicles is called directly on the body, so this line assumes the response
                // body is not null.
                ArrayList<Vehicle> vehicleList = new VehicleMapper().transform(updateVehicleResponse.getVehicles());
                // With a null or empty list, UpdateVehicle is still posted but has no vehicle set.
                // With two vehicles, only the one at index 0 is used.
                if(vehicleList != null && vehicleList.size() > 0) {
                    updateVehicle.setVehicle(vehicleList.get(0));
                } //TODO might be a good idea to handle this error
                BusProvider.getRestBusInstance().post(updateVehicle);
            }

            @Override
            public void failure(RetrofitError error) {
                // Any request failure is reported as an UpdateVehicleError, and no UpdateVehicle
                // is posted.
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UpdateVehicleError(), error));

            }
        });
    }
}
