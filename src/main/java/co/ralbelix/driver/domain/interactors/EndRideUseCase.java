/*
 * Wraps ending a ride in a one-shot exchange on the bus. onExecute registers the handlers from
 * setSubscriber, then asks the ActionsDataSource to end the booking with the given values. The
 * first EndRide or EndRideError is posted onward, and the handlers unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.EndRideError;
import co.ralbelix.driver.domain.models.successes.EndRide;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Ends the ride of a booking and relays the first result.
 */
public class EndRideUseCase extends BaseUseCase {

    private final String bookingId;
    private final HashMap<String, String> values;
    private final ActionsDataSource dataSource;

    public EndRideUseCase(String bookingId, HashMap<String, String> values, ActionsDataSource dataSource) {
        this.bookingId = bookingId;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onEndRideSuccess(EndRide success) {
                post(success);
                unregister();
            }

            @Subscribe
            public void onEndRideError(EndRideError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // The handlers must be registered before endRide runs, since Otto hands an event only to
        // handlers registered when it is posted; a result missed that way is never relayed.
        registerUseCaseSubscriber();
        dataSource.endRide(bookingId, values);
    }
}
