/*
 * Asks the actions data source to abort a booking and relays the outcome. onExecute registers the
 * subscriber built in setSubscriber, then calls abortBooking with the booking id and values map.
 * Whichever arrives first, an AbortRide success or an AbortRideError, is posted again and the
 * subscriber unregisters. Nothing is cached, so each execution reaches the data source.
 */
package co.ralbelix.driver.domain.interactors.Resources;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.AbortRideError;
import co.ralbelix.driver.domain.models.successes.AbortRide;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class AbortRideUseCase extends BaseUseCase {

    private String bookingId;
    private HashMap<String,String> values;
    private ActionsDataSource dataSource;

    public AbortRideUseCase(String bookingId, HashMap<String, String> values,ActionsDataSource dataSource) {
        this.bookingId = bookingId;
        this.values = values;
        this.dataSource=dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object(){


            @Subscribe
            public void onAbortRideSuccess(AbortRide success)
            {
                post(success);
                unregister();
            }

            @Subscribe
            public void onAbortRideError(AbortRideError error)
            {
                post(error);
                unregister();
            }

        };
    }

    @Override
    public void onExecute() {
        // Registering before the request lets a reply posted while abortBooking is still running
        // reach the subscriber.
        registerUseCaseSubscriber();
        dataSource.abortBooking(bookingId,values);
    }
}
