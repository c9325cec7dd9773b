/*
 * Holds the event name that AnalyticsAttributes compares against when constructed.
 */
package co.ralbelix.driver.domain.models.Analytics;

public class AnalyticsCompletedFirstRide {
    public static final String EVENT = "Completed_1st_ride";
}
