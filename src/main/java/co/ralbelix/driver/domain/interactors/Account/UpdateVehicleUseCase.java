/*
 * Updates a vehicle by id through VehiclesDataSource.updateVehicle. On success the returned
 * vehicle is stored both in VehicleDataStatic and through a new VehicleDataPref, and then the
 * UpdateVehicle result is posted, while errors are posted unchanged. Unlike the other account use
 * cases, its cache reads are live: getCachedData and hasCachedData consult VehicleDataStatic.
 * onExecute registers the listener first, and each handler unregisters after one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.data.repository_cached.account.VehicleDataPref;
import co.ralbelix.driver.data.repository_cached.account.VehicleDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.UpdateVehicle;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.models.errors.UpdateVehicleError;
import co.ralbelix.driver.domain.repository.VehiclesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class UpdateVehicleUseCase extends BaseUseCase implements CachedDataManager<Vehicle> {

    /**
     * Id of the vehicle to update, passed with mapValues to the data source.
     */
    private String vehicleId;
    private HashMap<String, String> mapValues;
    private VehiclesDataSource dataSource;

    /**
     * Constructor of {@link UpdateVehicleUseCase}
     *
     * @param vehicleId {@link String}
     * @param values    {@link HashMap}
     */
    public UpdateVehicleUseCase(String vehicleId, HashMap<String, String> values, VehiclesDataSource dataSource) {
        this.vehicleId = vehicleId;
        this.mapValues = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUpdateVehicleResponse(UpdateVehicle data) {
                // Only the vehicle inside the response is cached, and before posting, so handlers
                // reading the cache see the update.
                setCachedData(data.getVehicle());
                post(data);
                unregister();
            }

            @Subscribe
            public void onUpdateVehicleError(UpdateVehicleError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.updateVehicle(vehicleId, mapValues);
    }


    @Override
    public void setCachedData(Vehicle data) {
        // Written to the in-memory store and to preferences, but getCachedData and hasCachedData
        // read only the in-memory store.
        VehicleDataStatic.getInstance().setVehicle(data);
        // A new VehicleDataPref is created for each write; no instance is kept.
        new VehicleDataPref().setVehicle(data);
    }

    @Override
    public Vehicle getCachedData() {
        // Returns whatever VehicleDataStatic holds, including vehicles set by other code.
        return VehicleDataStatic.getInstance().getVehicle();
    }

    @Override
    public boolean hasCachedData() {
        // Reflects VehicleDataStatic alone, not the preference copy.
        return VehicleDataStatic.getInstance().hasVehicle();
    }

}
