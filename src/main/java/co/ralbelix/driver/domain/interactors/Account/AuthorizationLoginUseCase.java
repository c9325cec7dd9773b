/*
 * Logs the user in with an already-authorized token through OAuthDataSource.authorizeUser and
 * relays the outcome to the UI bus. loginUserWithLoggedInToken stores embed and params, then
 * onExecute registers the listener built in setSubscriber on the rest bus before making the
 * request. A response carrying settings is cached and posted, while one without settings is turned
 * into a network-type error. In both cases the listener unregisters after that one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.models.OAuth.AuthorizationLogin;
import co.ralbelix.driver.domain.models.OAuth.Login;
import co.ralbelix.driver.domain.models.errors.OAuth.AuthorizationLoginError;
import co.ralbelix.driver.domain.repository.OAuthDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class AuthorizationLoginUseCase extends LoginUseCase {


    /**
     * Constructor of {@link AuthorizationLoginUseCase}
     *
     * @param repository {@link OAuthDataSource}
     */
    public AuthorizationLoginUseCase(OAuthDataSource repository) {
        super(repository);
    }

    @Override
    public void setSubscriber() {
        // Built once from the superclass constructor, so every run registers and unregisters this
        // same listener object.
        this.subscriber = new Object() {

            @Subscribe
            public void onAuthorizationResponse(AuthorizationLogin result) {
                // A response without settings counts as a failure, so the UI gets an
                // AuthorizationLoginError with name "_NETWORK_ERROR_" and type 1 instead of a
                // partial login.
                if (result.hasSettings()) {
                    setCachedData(result);
                    post(result);
                } else {
                    final AuthorizationLoginError error = new AuthorizationLoginError();
                    error.setName("_NETWORK_ERROR_");
                    error.setType(1);
                    post(error);
                }
                // Unregistering after the single reply stops a later reply for another request
                // from reaching this listener.
                unregister();

            }

            @Subscribe
            public void onAuthorizationError(AuthorizationLoginError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    @Deprecated
    public void onExecute() {
        // The super call registers the listener first, so a reply that arrives during
        // authorizeUser is not missed.
        super.onExecute();
        dataSource.authorizeUser(embed, params);
    }

    /**
     * Logged in
     *
     * @param embed
     * @param params
     */
    public void loginUserWithLoggedInToken(String embed, HashMap<String, String> params) {
        // Fields are set before onExecute because onExecute reads embed and params.
        this.embed = embed;
        this.params = params;
        onExecute();
    }

    @Override
    public void setCachedData(Login data) {
        // Delegates only, so this flow caches the login configuration and settings but, unlike
        // PlainLoginUseCase, no cities.
        super.setCachedData(data);
    }
}
