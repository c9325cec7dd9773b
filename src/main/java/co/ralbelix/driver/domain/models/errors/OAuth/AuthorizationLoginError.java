/*
 * Login error that sorts itself by comparing its inherited name against two fixed codes, using an
 * exact, case-sensitive string match for each check.
 */
package co.ralbelix.driver.domain.models.errors.OAuth;

public class AuthorizationLoginError extends LoginError {

    public static final String INVALID_CREDENTIALS = "_INVALID_CREDENTIALS_";
    public static final String ANOTHER_DEVICE = "_ANOTHER_DEVICE_LOGGED_ON_";

    public boolean areCredentialsInvalid() {
        return this.name.equals(INVALID_CREDENTIALS);
    }

    public boolean isAnotherDeviceLoggedIn() {
        return this.name.equals(ANOTHER_DEVICE);
    }
}
