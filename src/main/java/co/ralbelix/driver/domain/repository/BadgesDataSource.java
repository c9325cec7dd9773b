/*
 * Fetches badges through a void call with no parameters.
 */
package co.ralbelix.driver.domain.repository;

public interface BadgesDataSource {

    void getBadges();

}
