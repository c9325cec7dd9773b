/*
 * Sends the values map through ChatDataSource.sendDriverMsg and waits on the bus for the answer.
 * The handlers are registered before the send, so a result posted during it is still caught. The
 * first DriversChatSuccess or DriversChatError is passed on with post, and the handlers then
 * unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.DriversChatError;
import co.ralbelix.driver.domain.models.successes.DriversChatSuccess;
import co.ralbelix.driver.domain.repository.ChatDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Sends a driver chat message and relays the first result.
 */
public class ChatUseCase extends BaseUseCase {

    private final ChatDataSource dataSource;
    private final HashMap<String, String> values;

    public ChatUseCase(ChatDataSource dataSource, HashMap<String, String> values) {
        this.dataSource = dataSource;
        this.values = values;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onChatSuccess(DriversChatSuccess success) {
                post(success);
                // Unregistering stops this instance from relaying later chat results of the same
                // type, such as those of another send.
                unregister();
            }

            @Subscribe
            public void onChatError(DriversChatError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.sendDriverMsg(values);
    }
}
