/*
 * Gson-mapped ratings summary: the average, the vote count and the per-rating Breakdown entries,
 * which reuse the earnings package type.
 */
package co.ralbelix.driver.data.entities.responses.statistics;

import co.ralbelix.driver.data.entities.responses.driver_earnings.Breakdown;

import java.util.List;

public class RatingsSummary {

    /**
     * The average is pre-filled, so getAverage() gives an object when the key is absent; votes and
     * breakdowns stay null in that case.
     */
    private Average average = new Average();
    private Integer votes;
    private List<Breakdown> breakdowns;

    public Average getAverage() {
        return average;
    }

    public Integer getVotes() {
        return votes;
    }

    public List<Breakdown> getBreakdowns() {
        return breakdowns;
    }
}
