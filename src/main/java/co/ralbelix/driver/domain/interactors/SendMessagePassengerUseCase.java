/*
 * Sends a message to a booking's passenger and relays the result. onExecute registers the
 * subscriber, then calls messagePassenger with bookingId and values. The MessagePassenger or
 * MessagePassengerError event is forwarded through post, and the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.MessagePassengerError;
import co.ralbelix.driver.domain.models.successes.MessagePassenger;
import co.ralbelix.driver.domain.repository.DriverMessagesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class SendMessagePassengerUseCase extends BaseUseCase{

    private String bookingId;
    private HashMap<String, String> values;
    private DriverMessagesDataSource dataSource;

    public SendMessagePassengerUseCase(String bookingId, HashMap<String, String> values, DriverMessagesDataSource dataSource) {
        this.bookingId = bookingId;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            // Either handler ends the use case: after the first success or error, unregister is
            // called, so one execution relays one reply.
            @Subscribe
            public void onMessagePassengerResponse(MessagePassenger passenger) {
                post(passenger);
                unregister();
            }

            @Subscribe
            public void onMessagePassengerError(MessagePassengerError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // Calling registerUseCaseSubscriber first means both handlers are listening before the
        // message request goes out.
        registerUseCaseSubscriber();
        dataSource.messagePassenger(bookingId, values);
    }
}
