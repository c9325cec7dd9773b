/*
 * Declares the analytics operations the driver app reports through: tagging a screen, attaching
 * string, boolean or int attributes to a named event, incrementing or clearing an event, sending
 * it, and reporting a purchase price with its currency.
 */
package co.ralbelix.driver.domain.repository.Analytics;

import java.math.BigDecimal;
import java.util.Currency;

public interface AnalyticsDataSource {
    void tagScreen(String screen);

    void tagEvent(String event, String key, String value);

    void tagEvent(String event, String key, boolean value);

    void tagEvent(String event, String key, int value);

    void incrementEvent(String event, String key);

    void clearEvent(String event);

    void sendEvent(String event);

    void sendPurchaseEvent(BigDecimal price, Currency currency);
}
