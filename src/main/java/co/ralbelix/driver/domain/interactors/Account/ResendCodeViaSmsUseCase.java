/*
 * Requests a new verification code by SMS for a phone number change through
 * AccountDataSource.resendCodeForChangePhoneNumberViaSMS. The listener from setSubscriber is
 * registered in onExecute before the request. It posts either a ResendCodeViaSMSResponse or a
 * ResendCodeViaSMSError and then unregisters, so it serves one reply per run.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.ResendCodeViaSMSResponse;
import co.ralbelix.driver.domain.models.errors.ResendCodeViaSMSError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ResendCodeViaSmsUseCase extends BaseUseCase {

    /**
     * Request fields from the constructor, sent unchanged on each execute.
     */
    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;


    /**
     * Constructor of {@link ResendCodeViaSmsUseCase}.
     *
     * @param params
     * @param accountDataSource
     */
    public ResendCodeViaSmsUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }


    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onChangeNumberResponse(ResendCodeViaSMSResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onResetSMSCodeError(ResendCodeViaSMSError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        // Called after registration so the reply cannot arrive before the listener exists.
        accountDataSource.resendCodeForChangePhoneNumberViaSMS(params);
    }
}
