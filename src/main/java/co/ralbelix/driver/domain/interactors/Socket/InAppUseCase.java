/*
 * Starts the in-app request on its data source and passes on whichever in-app response or in-app
 * error event comes back next. setSubscriber builds the listener for those two events, and
 * onExecute calls unregisterExpireTokenSubscriber on the base class before it starts the request.
 */
package co.ralbelix.driver.domain.interactors.Socket;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.errors.InAppError;
import co.ralbelix.driver.domain.models.successes.InAppResponse;
import co.ralbelix.driver.domain.repository.InAppDataSource;

import com.squareup.otto.Subscribe;

public class InAppUseCase extends BaseUseCase {

    private final InAppDataSource mDataSource;

    public InAppUseCase(InAppDataSource mDataSource) {
        this.mDataSource = mDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {

            // Each handler forwards its event and then unregisters, so the listener is dropped
            // after the first response or error it receives.
            @Subscribe
            public void onInAppWebServiceResponse(InAppResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onInAppWebServiceError(InAppError e){
                post(e);
                unregister();
            }
        };

    }

    @Override
    protected void onExecute() {
        unregisterExpireTokenSubscriber();
        mDataSource.executeInApp();
    }
}
