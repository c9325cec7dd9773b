/*
 * A one-method contract that returns nothing, so callers learn the outcome only from bus events.
 */
package co.ralbelix.common.data.repository.Analytics;

import java.util.HashMap;

/**
 * Relays install-attribution values to the backend; the outcome is posted to the REST bus.
 */
public interface GeneralAnalyticsDataSource {

    void sendTuneAnalyticsToTaxibeat(HashMap<String, String> mapValues);
}
