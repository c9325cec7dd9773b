/*
 * Sends the caller's map to logBackgroundDriverActivity on its data source and relays the result
 * on the bus. onExecute registers the listener first and then makes the call. The listener
 * re-posts LogDriverBackgroundSuccess or LogDriverBackgroundError and then calls unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.LogDriverBackgroundError;
import co.ralbelix.driver.domain.models.successes.LogDriverBackgroundSuccess;
import co.ralbelix.driver.domain.repository.LogDriverBackgroundDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class LogDriverBackgroundUseCase extends BaseUseCase {

    private HashMap<String, String> mapValues;
    private LogDriverBackgroundDataSource dataSource;

    public LogDriverBackgroundUseCase(HashMap<String, String> mapValues, LogDriverBackgroundDataSource dataSource) {

        this.mapValues = mapValues;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onLogDriverBackgroundResponse(LogDriverBackgroundSuccess success) {
                post(success);
                unregister();
            }

            @Subscribe
            public void onLogDriverBackgroundError(LogDriverBackgroundError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Order matters here: registering after the call could miss a reply that the data source
        // posts straight away.
        registerUseCaseSubscriber();
        dataSource.logBackgroundDriverActivity(mapValues);
    }
}
