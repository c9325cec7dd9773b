/*
 * Reports a passenger call for a booking. onExecute registers the subscriber and hands bookingId
 * and values to ActionsDataSource. The first CallPassengerResponse or CallPassengerError from the
 * bus is posted onward, and then both subscribers unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.CallPassengerError;
import co.ralbelix.driver.domain.models.successes.CallPassengerResponse;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Reports a call to the passenger of a booking and relays the first result.
 */
public class CallPassengerUseCase extends BaseUseCase {

    private final String bookingId;
    private final HashMap<String, String> values;
    private final ActionsDataSource dataSource;

    public CallPassengerUseCase(String bookingId, HashMap<String, String> values, ActionsDataSource dataSource) {
        this.bookingId = bookingId;
        // The map is kept by reference, not copied, so changes the caller makes before a re-login
        // retry are seen by the repeated onExecute.
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onCallPassengerSuccess(CallPassengerResponse success) {
                post(success);
                unregister();
            }

            @Subscribe
            public void onCallPassengerError(CallPassengerError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.callPassenger(bookingId, values);
    }
}
