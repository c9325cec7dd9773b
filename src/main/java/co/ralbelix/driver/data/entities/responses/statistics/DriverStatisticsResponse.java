/*
 * Adds a ratings summary and a stats block to the common driver response; both start as empty
 * objects, so readers get an object unless null is stored later.
 */
package co.ralbelix.driver.data.entities.responses.statistics;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

public class DriverStatisticsResponse extends DriverResponse {

    private RatingsSummary ratings = new RatingsSummary();
    private Stats stats = new Stats();

    public RatingsSummary getRatingsSummary() {
        return ratings;
    }

    public void setRatingsSummary(RatingsSummary ratings) {
        this.ratings = ratings;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }
}
