/*
 * Requests car data for a chosen vehicle colour through its data source and relays the reply on
 * the bus. The constructor keeps the query map and the colour. onExecute registers the listener
 * and then passes both to getCarWithSelectedColor. The listener re-posts a
 * GetCarWithSelectedColorResponse or a GetCarWithSelectedColorError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.GetCarWithSelectedColorResponse;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;
import co.ralbelix.driver.domain.models.errors.GetCarWithSelectedColorError;
import co.ralbelix.driver.domain.repository.GetCarWithSelectedColorDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class GetCarWithSelectedColorUseCase extends BaseUseCase {

    private HashMap<String, String> values;
    private GetCarWithSelectedColorDataSource dataSource;
    private VehicleColor vehicleColor;

    public GetCarWithSelectedColorUseCase(GetCarWithSelectedColorDataSource dataSource, HashMap<String, String> values, VehicleColor vehicleColor){

        this.values = values;
        this.dataSource = dataSource;
        this.vehicleColor = vehicleColor;
    }

    @Override
    protected Object setSubscriber() {

        return new Object(){

            @Subscribe
            public void getCarWithSelectedColorResponse(GetCarWithSelectedColorResponse response){
                post(response);
                unregister();
            }

            @Subscribe
            public void getCarWithSelectedColorError(GetCarWithSelectedColorError error){
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Registration must come before the request so that a reply the data source posts at once
        // is not missed.
        registerUseCaseSubscriber();
        dataSource.getCarWithSelectedColor(values, vehicleColor);
    }
}
