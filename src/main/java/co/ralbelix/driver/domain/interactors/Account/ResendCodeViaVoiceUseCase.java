/*
 * Requests a new verification code by voice call for a phone number change through
 * AccountDataSource.resendCodeForChangePhoneNumberViaVoice. onExecute registers the listener from
 * setSubscriber before the request. The listener posts the ResendCodeViaVoiceResponse or
 * ResendCodeViaVoiceError and then unregisters, so each run handles one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.ResendCodeViaVoiceResponse;
import co.ralbelix.driver.domain.models.errors.ResendCodeViaVoiceError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ResendCodeViaVoiceUseCase extends BaseUseCase {

    /**
     * Request fields from the constructor, passed unchanged to the data source.
     */
    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    /**
     * Constructor of {@link ResendCodeViaVoiceUseCase}.
     *
     * @param params            {@link HashMap}
     * @param accountDataSource {@link AccountDataSource}
     */
    public ResendCodeViaVoiceUseCase(HashMap<String, String> params, AccountDataSource accountDataSource) {
        this.params = params;
        this.accountDataSource = accountDataSource;
    }


    @Override
    protected Object setSubscriber() {
        return new Object() {

            @Subscribe
            public void onResendCodeViaVoiceResponse(ResendCodeViaVoiceResponse response) {
                // Relayed as received, with nothing cached, unlike the account and vehicle
                // updates.
                post(response);
                unregister();
            }

            @Subscribe
            public void onResendCodeViaVoiceError(ResendCodeViaVoiceError error) {
                post(error);
                // Unregistering here as well as on success keeps a failed run from leaving the
                // listener attached.
                unregister();
            }

        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        // Runs after registration so the reply is caught.
        accountDataSource.resendCodeForChangePhoneNumberViaVoice(params);
    }
}
