/*
 * Verifies a login phone code and stores the resulting LoginConfiguration. onExecute registers the
 * handlers, then calls AccountDataSource.verifyCodeOnLogin with the caller's map. On success the
 * configuration is saved through LoginConfigurationDataPref before being re-posted, so listeners
 * find it already stored. A VerifyPhoneError is re-posted without saving anything. Each handler
 * unregisters after posting.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.data.repository_cached.login.LoginConfigurationDataPref;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.OAuth.LoginConfiguration;
import co.ralbelix.driver.domain.models.errors.OAuth.VerifyPhoneError;
import co.ralbelix.driver.domain.repository.AccountDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class VerifyPhoneUseCase extends BaseUseCase implements CachedDataManager<LoginConfiguration> {
    private HashMap<String, String> params;
    private AccountDataSource accountDataSource;

    public VerifyPhoneUseCase(HashMap<String, String> params, AccountDataSource dataSource) {
        this.params = params;
        this.accountDataSource = dataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onVerifyPhoneReceived(LoginConfiguration responseGetConfiguration) {
                setCachedData(responseGetConfiguration);
                post(responseGetConfiguration);
                unregister();
            }

            @Subscribe
            public void onVerifyPhoneError(VerifyPhoneError verifyPhoneError) {
                post(verifyPhoneError);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        accountDataSource.verifyCodeOnLogin(params);
    }

    @Override
    public void setCachedData(LoginConfiguration data) {
        LoginConfigurationDataPref.getInstance().setLoginConfiguration(data);
    }

    @Override
    public LoginConfiguration getCachedData() {
        // Reads are never served: this method returns null and hasCachedData returns false, so
        // setCachedData is the only cache method here that touches the store.
        return null;
    }

    @Override
    public boolean hasCachedData() {
        return false;
    }
}
