/*
 * Reports through the actions data source that the passenger of a booking did not show up, and
 * relays the reply on the bus. The booking id and the values map go to noShowPassenger as given.
 * The listener re-posts NoShowPassenger or NoShowPassengerError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.NoShowPassengerError;
import co.ralbelix.driver.domain.models.successes.NoShowPassenger;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class NoShowPassengerUseCase extends BaseUseCase {

    private String bookingId;
    private HashMap<String, String> values;
    private ActionsDataSource dataSource;

    public NoShowPassengerUseCase(String bookingId, HashMap<String, String> values, ActionsDataSource dataSource){

        this.bookingId = bookingId;
        this.values = values;
        this.dataSource = dataSource;
    }
    @Override
    protected Object setSubscriber() {

        return new Object(){

            @Subscribe
            public void onNoShowSuccess(NoShowPassenger passenger){
                post(passenger);
                unregister();
            }

            @Subscribe
            public void onNoShowError(NoShowPassengerError error){
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Registered first so that a reply posted during noShowPassenger still has a listener.
        registerUseCaseSubscriber();

        dataSource.noShowPassenger(bookingId, values);
    }
}
