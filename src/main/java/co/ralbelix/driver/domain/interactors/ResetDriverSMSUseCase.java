/*
 * Requests a new SMS verification code from the account data source and relays the reply.
 * onExecute registers the subscriber, then calls resetSMSCode with params. The matching success or
 * error event is re-posted via post, after which the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.ResetSMSCodeError;
import co.ralbelix.driver.domain.models.successes.ResetSMSCodeResponse;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ResetDriverSMSUseCase extends BaseUseCase {


    /**
     * params is passed to resetSMSCode untouched; this class neither reads nor checks its keys.
     */
    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    public ResetDriverSMSUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onResetSMSCodeResponse(ResetSMSCodeResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onResetSMSCodeError(ResetSMSCodeError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        accountDataSource.resetSMSCode(params);
    }
}
