/*
 * Refreshes the token for a logged-out user through OAuthDataSource.updateTokenAsLoggedOut. The
 * outcome goes to the rest bus as a SuccessReLoginEvent or an ErrorReLoginEvent, not to the UI
 * bus. A RePlainLogin with settings is cached through the shared login caching, so cities are not
 * stored. A reply without settings or a RePlainLoginError both give an ErrorReLoginEvent, and the
 * listener unregisters after the single reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.models.OAuth.ErrorReLoginEvent;
import co.ralbelix.driver.domain.models.OAuth.RePlainLogin;
import co.ralbelix.driver.domain.models.OAuth.SuccessReLoginEvent;
import co.ralbelix.driver.domain.models.errors.OAuth.RePlainLoginError;
import co.ralbelix.driver.domain.repository.OAuthDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class UpdateTokenAsLoggedOutUseCase extends LoginUseCase {

    /**
     * Constructor of {@link UpdateTokenAsLoggedOutUseCase}
     *
     * @param OAuthDataSource {@link OAuthDataSource}
     */
    public UpdateTokenAsLoggedOutUseCase(OAuthDataSource OAuthDataSource) {
        super(OAuthDataSource);
    }

    @Override
    public void setSubscriber() {
        this.subscriber = new Object() {
            @Subscribe
            public void onAuthorizationResponse(RePlainLogin result) {
                if (result.hasSettings()) {
                    // Login configuration and settings are stored before the success event, so
                    // rest-side listeners see the fresh values.
                    setCachedData(result);
                    postOnRestProvider(new SuccessReLoginEvent());
                } else {
                    // Missing settings is treated like an explicit failure and produces the same
                    // error event.
                    postOnRestProvider(new ErrorReLoginEvent());
                }
                unregister();


            }

            @Subscribe
            public void onAuthorizationError(RePlainLoginError error) {
                postOnRestProvider(new ErrorReLoginEvent());
                unregister();
            }
        };
    }

    @Override
    @Deprecated
    public void onExecute() {
        super.onExecute();
        // Sent after the super call has registered the listener, so the reply cannot be missed.
        dataSource.updateTokenAsLoggedOut(embed, params);
    }

    /**
     * Refreshes the token as a logged out user.
     *
     * @param embed  {@link String}
     * @param params {@link HashMap}
     */
    public void updateTokenAsLoggedOut(String embed, HashMap<String, String> params) {
        // Both fields must be set before onExecute reads them.
        this.embed = embed;
        this.params = params;
        onExecute();
    }

}
