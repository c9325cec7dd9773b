/*
 * Adapts OAuthMapper's three overloads so they return PlainLogin, RePlainLogin and ReLogin, using
 * covariant overrides so that the response type picks both the mapping path and the result class.
 * Each override gets a generic Login from super and copies its configuration, resources and
 * settings into the subtype.
 */
package co.ralbelix.driver.data.entities.mappers.OAuth;

import co.ralbelix.driver.data.entities.responses.Connect.AuthorizationResponse;
import co.ralbelix.driver.data.entities.responses.Connect.ReAuthorizationResponse;
import co.ralbelix.driver.data.entities.responses.Connect.ReLoginResponse;
import co.ralbelix.driver.domain.models.OAuth.Login;
import co.ralbelix.driver.domain.models.OAuth.PlainLogin;
import co.ralbelix.driver.domain.models.OAuth.ReLogin;
import co.ralbelix.driver.domain.models.OAuth.RePlainLogin;

public class PlainLoginMapper extends OAuthMapper {

    @Override
    public PlainLogin transform(AuthorizationResponse source) {
        Login login = super.transform(source);

        PlainLogin plainLogin = new PlainLogin();
        plainLogin.setLoginConfiguration(login.getLoginConfiguration());
        plainLogin.setResources(login.getResources());
        plainLogin.setSettings(login.getSettings());

        return plainLogin;
    }

    @Override
    public RePlainLogin transform(ReAuthorizationResponse source) {

        // The reauthorization path maps cities into Resources in the parent, so the RePlainLogin
        // receives populated resources just as PlainLogin does.
        Login login = super.transform(source);

        RePlainLogin rePlainLogin = new RePlainLogin();
        rePlainLogin.setLoginConfiguration(login.getLoginConfiguration());
        rePlainLogin.setResources(login.getResources());
        rePlainLogin.setSettings(login.getSettings());

        return rePlainLogin;
    }

    @Override
    public ReLogin transform(ReLoginResponse source) {

        // For a ReLoginResponse the parent builds no Resources, so the value copied here is
        // whatever a freshly created Login holds.
        Login login = super.transform(source);

        ReLogin reLogin = new ReLogin();
        reLogin.setLoginConfiguration(login.getLoginConfiguration());
        reLogin.setResources(login.getResources());
        reLogin.setSettings(login.getSettings());

        return reLogin;
    }
}
