/*
 * Loads the first page of the driver's push message history and relays it on the bus. Unlike the
 * older-pages use case, it takes no path. The listener re-posts PushMessagesFirstPageResponse or
 * PushMessagesFirstPageError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.PushMessagesFirstPageResponse;
import co.ralbelix.driver.domain.models.errors.PushMessagesFirstPageError;
import co.ralbelix.driver.domain.repository.PushMessageDataSource;

import com.squareup.otto.Subscribe;

public class GetPushMessagesUseCase extends BaseUseCase {

    private PushMessageDataSource dataSource;

    public GetPushMessagesUseCase(PushMessageDataSource dataSource){
        this.dataSource = dataSource;

    }

    @Override
    protected Object setSubscriber() {
        return new Object(){

            @Subscribe
            public void onPushMessagesReceived(PushMessagesFirstPageResponse response){
                post(response);
                unregister();
            }

            @Subscribe
            public void onPushMessagesError(PushMessagesFirstPageError e){
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registered before the call so that an immediate reply is still received.
        registerUseCaseSubscriber();
        dataSource.getPushMessageHistory();

    }
}
