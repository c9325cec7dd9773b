/*
 * Fetches vehicle colours from the resources data source on every execution, with no cache. The
 * subscriber registered in onExecute relays the first ResourceVehicleColors or ResourcesError
 * event and then unregisters.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Resources.ResourceVehicleColors;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.domain.repository.ResourcesDataSource;

import com.squareup.otto.Subscribe;

public class VehicleColorsUseCase extends BaseUseCase {

    private ResourcesDataSource dataSource;



    public VehicleColorsUseCase(ResourcesDataSource dataSource) {
        this.dataSource=dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object(){
            @Subscribe
            public void onVehicleColorsReceived(ResourceVehicleColors colors)
            {
                post(colors);
                unregister();
            }

            // ResourcesError is the same error type the other resource use cases listen for, and
            // this handler does not check which request it came from.
            @Subscribe
            public void onVehicleColorsError(ResourcesError error)
            {
                post(error);
                unregister();
            }

        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.getColors();
    }
}
