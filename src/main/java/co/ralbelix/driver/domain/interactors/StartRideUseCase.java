/*
 * Tells the actions data source to start the ride for a booking and relays whether it worked.
 * onExecute registers the subscriber and then calls startRide with idBooking and values. A
 * StartRide or StartRideError event is re-posted with post before the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.StartRideError;
import co.ralbelix.driver.domain.models.successes.StartRide;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class StartRideUseCase extends BaseUseCase{

    private String idBooking;
    /**
     * Extra request fields for startRide, passed by reference without being read or validated
     * here.
     */
    private HashMap<String, String> values;
    private ActionsDataSource dataSource;

    public StartRideUseCase(String idBooking, HashMap<String, String> values, ActionsDataSource dataSource) {
        this.idBooking = idBooking;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onStartRideSuccess(StartRide ride) {
                post(ride);
                unregister();
            }

            @Subscribe
            public void onStartRideError(StartRideError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.startRide(idBooking, values);
    }
}
