/*
 * Refreshes the token for a logged-in user through OAuthDataSource.updateTokenAsLoggedIn. Unlike
 * the login flows, it reports the outcome on the rest bus as a SuccessReLoginEvent or an
 * ErrorReLoginEvent rather than posting to the UI bus. A ReLogin with settings is cached first.
 * Both a ReLogin without settings and a ReLoginError give an ErrorReLoginEvent, and the listener
 * unregisters after one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.models.OAuth.ErrorReLoginEvent;
import co.ralbelix.driver.domain.models.OAuth.ReLogin;
import co.ralbelix.driver.domain.models.OAuth.SuccessReLoginEvent;
import co.ralbelix.driver.domain.models.errors.OAuth.ReLoginError;
import co.ralbelix.driver.domain.repository.OAuthDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class UpdateTokenAsLoggedInUseCase extends LoginUseCase {

    /**
     * Constructor of {@link UpdateTokenAsLoggedInUseCase}
     *
     * @param OAuthDataSource {@link OAuthDataSource}
     */
    public UpdateTokenAsLoggedInUseCase(OAuthDataSource OAuthDataSource) {
        super(OAuthDataSource);
    }

    @Override
    public void setSubscriber() {
        this.subscriber = new Object() {
            @Subscribe
            public void onAuthorizationResponse(ReLogin result) {
                if (result.hasSettings()) {
                    setCachedData(result);
                    // A fresh event carries no data from the result; listeners learn only that the
                    // refresh succeeded, after caching has already finished.
                    postOnRestProvider(new SuccessReLoginEvent());

                } else {
                    // Missing settings is reported the same way as an explicit error.
                    postOnRestProvider(new ErrorReLoginEvent());
                }
                unregister();
            }

            @Subscribe
            public void onAuthorizationError(ReLoginError error) {
                postOnRestProvider(new ErrorReLoginEvent());
                unregister();
            }

        };

    }

    @Override
    @Deprecated
    public void onExecute() {
        // Registers the listener before the refresh request is sent.
        super.onExecute();
        dataSource.updateTokenAsLoggedIn(embed, params);
    }

    /**
     * Refreshes the token as a logged in user.
     *
     * @param embed
     */
    public void updateTokenAsLoggedIn(String embed, HashMap<String, String> params) {
        // Both fields must be set before onExecute, which reads them.
        this.embed = embed;
        this.params = params;
        onExecute();
    }

}
