/*
 * Common parent type for the login error variants in this package.
 */
package co.ralbelix.driver.domain.models.errors.OAuth;

public class LoginError extends co.ralbelix.common.domain.models.errors.Error {}
