/*
 * Fetches driver statistics using a string map of options.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface DriverStatisticsDatasource {

    void getDriverStatistics(Map<String, String> options);
}
