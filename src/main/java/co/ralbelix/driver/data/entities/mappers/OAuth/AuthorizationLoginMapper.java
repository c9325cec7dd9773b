/*
 * Maps an AuthorizationResponse to an AuthorizationLogin by letting OAuthMapper build a generic
 * Login and then copying its configuration, resources and settings into the subtype.
 */
package co.ralbelix.driver.data.entities.mappers.OAuth;

import co.ralbelix.driver.data.entities.responses.Connect.AuthorizationResponse;
import co.ralbelix.driver.domain.models.OAuth.AuthorizationLogin;
import co.ralbelix.driver.domain.models.OAuth.Login;

public class AuthorizationLoginMapper extends OAuthMapper {

    /**
     * Only this overload is overridden, so reauthorization and relogin responses still go through
     * the inherited versions and yield plain Login objects.
     */
    @Override
    public AuthorizationLogin transform(AuthorizationResponse source) {
        Login login = super.transform(source);

        AuthorizationLogin authorizationLogin = new AuthorizationLogin();
        authorizationLogin.setLoginConfiguration(login.getLoginConfiguration());
        authorizationLogin.setResources(login.getResources());
        authorizationLogin.setSettings(login.getSettings());

        return authorizationLogin;
    }
}
