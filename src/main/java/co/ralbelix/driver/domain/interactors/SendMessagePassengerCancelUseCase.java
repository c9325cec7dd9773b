/*
 * Sends a cancellation message to the passenger of a booking and relays the answer. onExecute
 * registers the subscriber, then calls messagePassengerCancel with bookingId and values. A
 * MessagePassengerCancel or MessagePassengerCancelError event is forwarded via post, and then the
 * subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.MessagePassengerCancelError;
import co.ralbelix.driver.domain.models.successes.MessagePassengerCancel;
import co.ralbelix.driver.domain.repository.DriverMessagesDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class SendMessagePassengerCancelUseCase extends BaseUseCase{

    private String bookingId;
    /**
     * Forwarded unchanged as the message fields; this class reads none of its keys.
     */
    private HashMap<String, String> values;
    private DriverMessagesDataSource dataSource;

    public SendMessagePassengerCancelUseCase(String bookingId, HashMap<String, String> values, DriverMessagesDataSource dataSource) {
        this.bookingId = bookingId;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            // Otto matches events by parameter type, so while registered this also receives a
            // MessagePassengerCancel posted from anywhere else on the bus.
            @Subscribe
            public void onMessagePassengerCancelResponse(MessagePassengerCancel cancel) {
                post(cancel);
                unregister();
            }

            @Subscribe
            public void onMessagePassengerCancelError(MessagePassengerCancelError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        dataSource.messagePassengerCancel(bookingId, values);
    }
}
