/*
 * Follows a redirect through one call with no arguments and no result.
 */
package co.ralbelix.driver.domain.repository;

public interface RedirectDataSource {

    void followRedirect();

}
