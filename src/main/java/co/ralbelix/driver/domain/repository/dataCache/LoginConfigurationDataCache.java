/*
 * Declares a cache slot for the LoginConfiguration used at sign-in, offering read, write, a
 * presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.OAuth.LoginConfiguration;

public interface LoginConfigurationDataCache {
    LoginConfiguration getLoginConfiguration();

    void setLoginConfiguration(LoginConfiguration loginConfiguration);

    boolean hasLoginConfiguration();

    void clear();
}
