/*
 * Persists the login access token in shared preferences under the key "Token" and exposes it
 * through one lazily created instance; the token is the only configuration field saved or
 * restored.
 */
package co.ralbelix.driver.data.repository_cached.login;

import android.text.TextUtils;

import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.models.OAuth.LoginConfiguration;
import co.ralbelix.driver.domain.repository.dataCache.LoginConfigurationDataCache;

public class LoginConfigurationDataPref implements LoginConfigurationDataCache {

    private static LoginConfigurationDataPref INSTANCE = null;

    public static LoginConfigurationDataPref getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginConfigurationDataPref();
        }
        return INSTANCE;
    }

    @Override
    public LoginConfiguration getLoginConfiguration() {
        // Always returns a fresh object, even when nothing is stored, so callers check
        // hasLoginConfiguration rather than testing this result for null.
        LoginConfiguration loginConfiguration = new LoginConfiguration();

        loginConfiguration.setAccessToken(getPrefs().getStringFromPreferences("Token"));

        return loginConfiguration;
    }

    @Override
    public void setLoginConfiguration(LoginConfiguration loginConfiguration) {
        getPrefs().writeToPreferences("Token", loginConfiguration.getAccessToken());
    }

    @Override
    public boolean hasLoginConfiguration() {
        return !TextUtils.isEmpty(this.getPrefs().getStringFromPreferences("Token"));
    }

    @Override
    public void clear() {
        // Writes an empty token rather than removing the key; TextUtils.isEmpty treats that, like
        // null, as absent, so hasLoginConfiguration then returns false.
        getPrefs().writeToPreferences("Token", "");
    }

    private SharedPrefsDataSource getPrefs() {
        return SharedPrefsRepository.getInstance();
    }
}
