/*
 * Copies the access token, token type, scope and expiry from the phone verification response into
 * a LoginConfiguration, and returns null when the response is null.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.data.entities.responses.account.VerifyDriverPhoneResponse;
import co.ralbelix.driver.domain.models.OAuth.LoginConfiguration;

public class LoginConfigurationMapper {
    public LoginConfiguration transform(VerifyDriverPhoneResponse response) {
        if (response == null) return null;

        LoginConfiguration login = new LoginConfiguration();

        login.setAccessToken(response.getAccessToken());
        login.setTokenType(response.getTokenType());
        login.setScope(response.getScope());
        login.setExpiresIn(response.getExpiresIn());

        return login;
    }
}
