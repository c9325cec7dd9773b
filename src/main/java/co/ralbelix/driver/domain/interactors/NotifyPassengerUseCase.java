/*
 * Asks the actions data source to notify the passenger of a booking, sending the booking id and
 * values map as given, and relays the outcome on the bus. The listener re-posts NotifyPassenger or
 * NotifyPassengerError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.NotifyPassengerError;
import co.ralbelix.driver.domain.models.successes.NotifyPassenger;
import co.ralbelix.driver.domain.repository.ActionsDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class NotifyPassengerUseCase extends BaseUseCase {

    private String idBooking;
    private HashMap<String, String> values;
    private ActionsDataSource dataSource;

    public NotifyPassengerUseCase(String idBooking, HashMap<String, String> values, ActionsDataSource dataSource){

        this.idBooking = idBooking;
        this.values = values;
        this.dataSource = dataSource;

    }
    @Override
    protected Object setSubscriber() {

        return new Object(){

            @Subscribe
            public void onNotifyPassengerSuccess(NotifyPassenger passenger){
                post(passenger);
                unregister();
            }

            @Subscribe
            public void onNotifyPassengerError(NotifyPassengerError error){
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Registration comes before notifyPassenger so that a reply the data source posts at once
        // is still caught.
        registerUseCaseSubscriber();

        dataSource.notifyPassenger(idBooking, values);

    }
}
