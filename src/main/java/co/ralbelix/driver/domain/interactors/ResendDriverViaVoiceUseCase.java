/*
 * Asks the account data source to resend a verification code by voice and relays the reply.
 * onExecute registers the anonymous Otto subscriber built in setSubscriber, then starts the
 * request. The first response or error event that subscriber receives is re-posted through post,
 * and the subscriber unregisters.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.ResendSMSCodeError;
import co.ralbelix.driver.domain.models.successes.ResendViaVoiceCodeResponse;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ResendDriverViaVoiceUseCase extends BaseUseCase{

    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    public ResendDriverViaVoiceUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onResendVoiceCodeResponse(ResendViaVoiceCodeResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onResendVoiceCodeError(ResendSMSCodeError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registration comes first so the handlers exist before the data source can report back.
        registerUseCaseSubscriber();
        accountDataSource.resendCodeViaVoice(params);
    }
}
