/*
 * Bridges a cancel-ride request to the event bus. onExecute registers the handlers built by
 * setSubscriber, then asks the ActionsDataSource to cancel the booking with the extra values.
 * Whichever of CancelRide or CancelRideError arrives first is posted onward, and then the handlers
 * unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.CancelRideError;
import co.ralbelix.driver.domain.models.successes.CancelRide;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Cancels the ride of a booking and relays the first result.
 */
public class CancelRideUseCase extends BaseUseCase {

    private final String bookingId;
    private final HashMap<String, String> values;
    private final ActionsDataSource dataSource;

    public CancelRideUseCase(String bookingId, HashMap<String, String> values, ActionsDataSource dataSource) {
        this.bookingId = bookingId;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onCancelRideSuccess(CancelRide success) {
                post(success);
                unregister();
            }

            @Subscribe
            public void onCancelRideError(CancelRideError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registration must come before the request, because Otto delivers an event only to
        // handlers registered when it is posted.
        registerUseCaseSubscriber();
        dataSource.cancelRide(bookingId, values);
    }
}
