/*
 * Authorization calls keyed by username, plus updates that mark a token as logged in or logged out
 * for a given type string.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface OAuthDataSource {

    void authorizeUser(String username, Map<String, String> parameters);

    void plainAuthorizeUser(String username, Map<String, String> parameters);

    void updateTokenAsLoggedIn(String type, Map<String, String> parameters);

    void updateTokenAsLoggedOut(String type, Map<String, String> parameters);
}
