/*
 * Creates an account from form values through AccountDataSource.createAccount and posts either the
 * CreateAccount result or a CreateAccountError. onExecute registers the listener returned by
 * setSubscriber before sending the request. Each handler unregisters right after posting, so the
 * listener handles exactly one reply per run.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.CreateAccount;
import co.ralbelix.driver.domain.models.errors.CreateAccountError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class CreateAccountUseCase extends BaseUseCase {

    private final AccountDataSource mDataSource;
    /**
     * Form values from the constructor, passed as they are to createAccount.
     */
    private HashMap<String, String> params;

    /**
     * Constructor of {@link CreateAccountUseCase}
     *
     * @param formValues  {@link HashMap}
     * @param mDataSource {@link AccountDataSource}
     */
    public CreateAccountUseCase(HashMap<String, String> formValues, AccountDataSource mDataSource) {
        this.mDataSource = mDataSource;
        this.params = formValues;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onCreateAccountResponse(final CreateAccount data) {
                // Posted without caching, unlike UpdateAccountUseCase, which stores the account
                // before posting.
                post(data);
                unregister();
            }

            @Subscribe
            public void onCreateAccountError(final CreateAccountError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        // Sent only after registration so the reply cannot be missed.
        mDataSource.createAccount(params);
    }

}
