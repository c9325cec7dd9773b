/*
 * Sends competitor app data as a string map and returns nothing.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface CompetitorAppsDataSource {
    public void sendCompetitorsApps(Map<String, String> options);
}
