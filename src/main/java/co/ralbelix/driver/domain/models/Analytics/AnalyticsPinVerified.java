/*
 * Provides one event name constant compared inside the AnalyticsAttributes constructor.
 */
package co.ralbelix.driver.domain.models.Analytics;

public class AnalyticsPinVerified {
    public static final String EVENT = "Pin_Verified";
}
