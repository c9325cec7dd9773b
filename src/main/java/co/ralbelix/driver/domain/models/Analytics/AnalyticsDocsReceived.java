/*
 * Defines the event name string that AnalyticsAttributes matches on construction.
 */
package co.ralbelix.driver.domain.models.Analytics;

public class AnalyticsDocsReceived {
    public static final String EVENT = "Docs_received";
}
