/*
 * Asks the account data source to reset the driver's code by voice and relays the outcome.
 * onExecute registers the Otto subscriber from setSubscriber before the request. On a
 * ResetViaVoiceCodeResponse or a ResetSMSCodeError, the subscriber re-posts the event through post
 * and unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.ResetSMSCodeError;
import co.ralbelix.driver.domain.models.successes.ResetViaVoiceCodeResponse;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ResetDriverCodeViaVoiceUseCase extends BaseUseCase{

    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    public ResetDriverCodeViaVoiceUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onResetVoiceCodeResponse(ResetViaVoiceCodeResponse response) {
                post(response);
                unregister();
            }

            // ResetSMSCodeError is also the error type ResetDriverSMSUseCase listens for, so while
            // both are registered one error event reaches both handlers.
            @Subscribe
            public void onResetVoiceCodeError(ResetSMSCodeError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        accountDataSource.resetCodeViaVoice(params);
    }
}
