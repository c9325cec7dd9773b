/*
 * Fetches a further page of the driver's push message history and relays it on the bus. The caller
 * supplies the path that getPushMessageHistory loads. The listener re-posts a
 * PushMessagesNextPageResponse or PushMessagesNextPageError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.PushMessagesNextPageResponse;
import co.ralbelix.driver.domain.models.errors.PushMessagesNextPageError;
import co.ralbelix.driver.domain.repository.PushMessageDataSource;

import com.squareup.otto.Subscribe;

public class GetOlderPushMessagesUseCase extends BaseUseCase {

    private String path;
    private PushMessageDataSource dataSource;

    public GetOlderPushMessagesUseCase(String path, PushMessageDataSource dataSource){
        this.path = path;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object(){

            @Subscribe
            public void onPushMessagesReceived(PushMessagesNextPageResponse response){
                post(response);
                unregister();
            }

            @Subscribe
            public void onPushMessagesError(PushMessagesNextPageError e){
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registering before the request keeps a reply posted during the call from going unheard.
        registerUseCaseSubscriber();

        dataSource.getPushMessageHistory(path);

    }
}
