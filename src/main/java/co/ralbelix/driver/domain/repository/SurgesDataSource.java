/*
 * Fetches surges using a string map of options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface SurgesDataSource {

    void getSurges(Map<String, String> options);

}
