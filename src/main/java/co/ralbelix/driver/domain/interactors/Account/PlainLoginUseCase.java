/*
 * Logs in with the logged-out token through OAuthDataSource.plainAuthorizeUser and relays the
 * outcome to the UI bus. loginUserWithLoggedOutToken stores embed and params, then onExecute
 * registers the listener on the rest bus before the request. A PlainLogin with settings is cached,
 * including cities, and then posted. One without settings becomes a network-type PlainLoginError,
 * and the listener unregisters after either case.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.data.repository_cached.resources.CitiesDataStatic;
import co.ralbelix.driver.domain.models.OAuth.Login;
import co.ralbelix.driver.domain.models.OAuth.PlainLogin;
import co.ralbelix.driver.domain.models.errors.OAuth.PlainLoginError;
import co.ralbelix.driver.domain.repository.OAuthDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class PlainLoginUseCase extends LoginUseCase {

    /**
     * Constructor of {@link PlainLoginUseCase}
     *
     * @param repository {@link OAuthDataSource}
     */
    public PlainLoginUseCase(OAuthDataSource repository) {
        super(repository);
    }

    @Override
    public void setSubscriber() {
        this.subscriber = new Object() {

            @Subscribe
            public void onAuthorizationResponse(PlainLogin result) {
                // Missing settings counts as failure and yields an error named "_NETWORK_ERROR_"
                // with type 1.
                if (result.hasSettings()) {
                    // Caching comes before posting, so UI handlers that read the stores see the
                    // new values.
                    setCachedData(result);
                    post(result);
                } else {
                    final PlainLoginError error = new PlainLoginError();
                    error.setName("_NETWORK_ERROR_");
                    error.setType(1);
                    post(error);
                }
                unregister();

            }

            @Subscribe
            public void onAuthorizationError(PlainLoginError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    @Deprecated
    public void onExecute() {
        // Registers first so the reply from plainAuthorizeUser is not missed.
        super.onExecute();
        dataSource.plainAuthorizeUser(embed, params);
    }

    /**
     * Logs in with the logged out token.
     *
     * @param embed  {@link String}
     * @param params {@link HashMap}
     */
    public void loginUserWithLoggedOutToken(String embed, HashMap<String, String> params) {
        // Must be set before onExecute, which reads both fields.
        this.embed = embed;
        this.params = params;
        onExecute();
    }

    @Override
    public void setCachedData(Login data) {
        super.setCachedData(data);
        // Extends the shared caching with cities; getResources must return non-null here.
        CitiesDataStatic.getInstance().setCities(data.getResources().getCities());
    }
}
