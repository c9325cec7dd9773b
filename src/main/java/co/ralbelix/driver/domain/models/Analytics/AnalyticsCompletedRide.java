/*
 * Supplies an event name constant checked by the AnalyticsAttributes constructor.
 */
package co.ralbelix.driver.domain.models.Analytics;

public class AnalyticsCompletedRide {
    public static final String EVENT = "Completed_Ride";
}
