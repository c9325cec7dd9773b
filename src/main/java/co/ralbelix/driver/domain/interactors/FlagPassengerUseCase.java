/*
 * Asks the actions data source to flag the passenger of one booking, then relays the outcome on
 * the bus. onExecute registers the listener built in setSubscriber and then calls flagPassenger.
 * That listener re-posts whichever of FlagPassenger or FlagPassengerError it receives and then
 * calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.FlagPassengerError;
import co.ralbelix.driver.domain.models.successes.FlagPassenger;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class FlagPassengerUseCase extends BaseUseCase {

    private String bookingId;
    private HashMap<String, String> values;
    private ActionsDataSource dataSource;

    public FlagPassengerUseCase(String bookingId, HashMap<String, String> values, ActionsDataSource dataSource) {
        this.bookingId = bookingId;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onFlagPassengerResponse(FlagPassenger passenger) {
                post(passenger);
                unregister();
            }

            @Subscribe
            public void onFlagPassengerError(FlagPassengerError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registering before the request means a reply posted during the flagPassenger call itself
        // still finds a listener.
        registerUseCaseSubscriber();

        dataSource.flagPassenger(bookingId, values);
    }
}
