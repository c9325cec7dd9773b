/*
 * Creates and returns a new CompetitorAppsResponse instance on each call.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.domain.models.CompetitorAppsResponse;

public class CompetitorAppsMapper {

    public CompetitorAppsResponse transform(CompetitorAppsResponse competitorAppsResponse) {
        CompetitorAppsResponse response = new CompetitorAppsResponse();

        return response;
    }
}
