/*
 * Reports the driver's current coordinates through PositionDataSource and relays the outcome.
 * onExecute registers the subscriber, then calls updatePosition with params_post, lat and lng. An
 * UpdatePositionResponse or UpdatePositionError is forwarded via post, and the subscriber
 * unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.UpdatePositionResponse;
import co.ralbelix.driver.domain.models.errors.UpdatePositionError;
import co.ralbelix.driver.domain.repository.PositionDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class UpdatePositionUseCase extends BaseUseCase {

    private HashMap<String, String> params_post;
    /**
     * lat and lng are boxed Double values, so null can be stored and reaches updatePosition as is;
     * no range check is made here.
     */
    private Double lat;
    private Double lng;
    private PositionDataSource dataSource;

    public UpdatePositionUseCase(HashMap<String, String> params_post, Double lat, Double lng, PositionDataSource dataSource) {
        this.params_post = params_post;
        this.lat = lat;
        this.lng = lng;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUpdatePositionResponse(UpdatePositionResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onUpdatePositionError(UpdatePositionError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.updatePosition(params_post, lat, lng);
    }
}
