/*
 * Runs the in-app action through one call with no arguments.
 */
package co.ralbelix.driver.domain.repository;

public interface InAppDataSource {

    void executeInApp();

}
