/*
 * Flattens a driver statistics response into the DriverStatistics model. Ride counts and favorites
 * come from the stats block. Average ratings, vote count and a star-to-count breakdown come from
 * the ratings summary. Nested blocks are null-checked and raw values pass through SafeParser, so
 * absent parts leave the model's defaults.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.common.data.utils.SafeParser;
import co.ralbelix.driver.data.entities.responses.driver_earnings.Breakdown;
import co.ralbelix.driver.data.entities.responses.statistics.DriverStatisticsResponse;
import co.ralbelix.driver.domain.models.DriverStatistics;

import java.util.HashMap;

/**
 * DriverStatistics mapper
 */
public class DriverStatisticsMapper {

    public DriverStatistics transform(DriverStatisticsResponse driverStatisticsResponse){
        if (driverStatisticsResponse == null){
            return null;
        }
        DriverStatistics driverStatistics = new DriverStatistics();
        if (driverStatisticsResponse.getStats() != null){
            if (driverStatisticsResponse.getStats().getRides() != null){
                driverStatistics.setRidesTotal(SafeParser.getIntegerValue(driverStatisticsResponse.getStats().getRides().getTotal()));
                driverStatistics.setRidesLastMonth(SafeParser.getIntegerValue(driverStatisticsResponse.getStats().getRides().getLastMonth()));
            }
            if (driverStatisticsResponse.getStats().getFavorite() != null){
                driverStatistics.setFavoritesCount(SafeParser.getIntegerValue(driverStatisticsResponse.getStats().getFavorite().getCount()));
            }
        }
        if (driverStatisticsResponse.getRatingsSummary() != null){
            if (driverStatisticsResponse.getRatingsSummary().getAverage() != null){
                if (driverStatisticsResponse.getRatingsSummary().getAverage().getCurrent() != null){
                    driverStatistics.setCurrentAverageRating(SafeParser.getFloatValue(driverStatisticsResponse.getRatingsSummary().getAverage().getCurrent().getValue()));
                }
                if (driverStatisticsResponse.getRatingsSummary().getAverage().getRecent() != null){
                    driverStatistics.setRecentAverageRating(SafeParser.getFloatValue(driverStatisticsResponse.getRatingsSummary().getAverage().getRecent().getValue()));
                    driverStatistics.setRecentRatingLimit(SafeParser.getIntegerValue(driverStatisticsResponse.getRatingsSummary().getAverage().getRecent().getLimit()));
                    driverStatistics.setRecentRatingMethod(driverStatisticsResponse.getRatingsSummary().getAverage().getRecent().getMethod());
                }
            }
            // Votes are set whenever a ratings summary exists, even when averages or breakdowns
            // are absent.
            driverStatistics.setRatingVotes(SafeParser.getIntegerValue(driverStatisticsResponse.getRatingsSummary().getVotes()));
            if (driverStatisticsResponse.getRatingsSummary().getBreakdowns() != null){
                // Keys are star values and values are counts; if two breakdowns share a star
                // value, the later one overwrites the earlier.
                HashMap<Integer, Integer> ratingsBreakdowns = new HashMap<>();
                for(int i = 0; i < driverStatisticsResponse.getRatingsSummary().getBreakdowns().size(); i++){
                    Breakdown breakdown = driverStatisticsResponse.getRatingsSummary().getBreakdowns().get(i);
                    // For example, a breakdown with stars 5 and count 12 becomes key 5 with value
                    // 12.
                    ratingsBreakdowns.put(SafeParser.getIntegerValue(breakdown.getStars()), SafeParser.getIntegerValue(breakdown.getCount()));
                }
                driverStatistics.setRatingBreakdown(ratingsBreakdowns);
            }
        }
        // A response with neither stats nor a ratings summary still returns a non-null model
        // holding defaults.
        return driverStatistics;
    }
}
