/*
 * Singleton, created on first use, that implements AnalyticsDataSource through Timber.d calls
 * only. Output appears only where a Timber tree is planted, and nothing touches the network or
 * storage.
 */
package co.ralbelix.driver.data.repository.Analytics;

import co.ralbelix.driver.domain.repository.Analytics.AnalyticsDataSource;

import java.math.BigDecimal;
import java.util.Currency;

import timber.log.Timber;

/**
 * Stand-in for Facebook app events (an ad-attribution service, not rebuilt here): events are only
 * logged. Facebook has no screens or counters, so those calls do nothing.
 */
public class FacebookAnalyticsRepository implements AnalyticsDataSource {

    private static FacebookAnalyticsRepository INSTANCE;
    public static FacebookAnalyticsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FacebookAnalyticsRepository();
        }
        return INSTANCE;
    }

    private FacebookAnalyticsRepository() {
    }

    @Override
    public void sendEvent(String event) {
        Timber.d("facebook event %s", event);
    }

    @Override
    public void sendPurchaseEvent(BigDecimal price, Currency currency) {
        // Both values go through %s, so the BigDecimal keeps its scale (9.50 prints as 9.50) and
        // the Currency prints as its currency code.
        Timber.d("facebook purchase %s %s", price, currency);
    }

    @Override
    public void tagEvent(String event, String key, String value) {
        Timber.d("facebook event %s %s=%s", event, key, value);
    }

    @Override
    public void tagEvent(String event, String key, boolean value) {
        // Boolean and int tags are turned into text and routed through the String overload, so all
        // three forms log alike; true logs as "true".
        tagEvent(event, key, String.valueOf(value));
    }

    @Override
    public void tagEvent(String event, String key, int value) {
        tagEvent(event, key, String.valueOf(value));
    }

    @Override
    public void tagScreen(String screen) {
    }

    @Override
    public void incrementEvent(String event, String key) {
    }

    @Override
    public void clearEvent(String event) {
    }
}
