/*
 * Wraps an AnalyticsDataSource so callers can tag screens, events and purchases without holding
 * the data source themselves. Each method forwards its arguments unchanged and returns nothing.
 * There is no bus, registration or state beyond the data source.
 */
package co.ralbelix.driver.domain.interactors.Analytics;

import co.ralbelix.driver.domain.repository.Analytics.AnalyticsDataSource;

import java.math.BigDecimal;
import java.util.Currency;

public class AnalyticsUseCase {

    private AnalyticsDataSource analyticsDataSource;

    public AnalyticsUseCase(AnalyticsDataSource analyticsDataSource) {
        this.analyticsDataSource = analyticsDataSource;
    }

    public void tagScreen(String screenName) {
        analyticsDataSource.tagScreen(screenName);
    }

    /**
     * The three tagEvent overloads differ only in their third argument: a non-interaction flag, an
     * int hit value or a String label. Java picks one by the argument's compile-time type.
     */
    public void tagEvent(String category, String action, boolean isHitNonInteraction) {
        analyticsDataSource.tagEvent(category, action, isHitNonInteraction);
    }

    public void tagEvent(String category, String action, int hitValue) {
        analyticsDataSource.tagEvent(category, action, hitValue);
    }

    public void tagEvent(String category, String action, String label) {
        analyticsDataSource.tagEvent(category, action, label);
    }


    public void incrementEvent(String eventID, String incrementValue) {
        analyticsDataSource.incrementEvent(eventID, incrementValue);
    }


    public void sendEvent(String eventName) {
        analyticsDataSource.sendEvent(eventName);
    }


    public void clearEvent(String eventName) {
        analyticsDataSource.clearEvent(eventName);
    }


    /**
     * price and currency are forwarded as given; no rounding or validation happens here.
     */
    public void sendPurchaseEvent(BigDecimal price, Currency currency) {
        analyticsDataSource.sendPurchaseEvent(price, currency);
    }
}
