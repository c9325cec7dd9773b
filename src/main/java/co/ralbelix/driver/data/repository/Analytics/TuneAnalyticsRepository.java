/*
 * Singleton, created on first use, that serves as both an AnalyticsDataSource and a
 * GeneralAnalyticsDataSource. Events are only written to the Timber debug log. The one network
 * path relays a key/value map to the backend through a GeneralAnalyticsClient and answers on the
 * REST bus, so a caller waits for GeneralAnalyticsSuccess or GeneralAnalyticsError instead of a
 * return value.
 */
package co.ralbelix.driver.data.repository.Analytics;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.data.repository.Analytics.GeneralAnalyticsDataSource;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.analytics.GeneralAnalyticsSuccess;
import co.ralbelix.common.domain.models.errors.analytics.GeneralAnalyticsError;
import co.ralbelix.driver.data.clients.Analytics.GeneralAnalyticsClient;
import co.ralbelix.driver.data.entities.responses.Analytics.GeneralAnalyticsReponse;
import co.ralbelix.driver.domain.repository.Analytics.AnalyticsDataSource;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Tune attribution: the Tune SDK (an ad-attribution service, not rebuilt here) only logs events;
 * attribution values are relayed to the backend. Screens, counters and purchases are not tracked through Tune, so those calls do
 * nothing.
 */
public class TuneAnalyticsRepository implements AnalyticsDataSource, GeneralAnalyticsDataSource {

    private static TuneAnalyticsRepository INSTANCE;

    public static TuneAnalyticsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TuneAnalyticsRepository();
        }
        return INSTANCE;
    }

    private TuneAnalyticsRepository() {
    }

    @Override
    public void sendEvent(String event) {
        Timber.d("tune event %s", event);
    }

    /**
     * The map is passed to the client as given, so its keys and values alone decide what is sent;
     * nothing is checked here.
     */
    @Override
    public void sendTuneAnalyticsToTaxibeat(HashMap<String, String> mapValues) {
        // Each call creates a new client from RestClient.setApiVersion2(), which is a different
        // base than the 2.1 one used for uploads.
        RestClient.setApiVersion2().create(GeneralAnalyticsClient.class)
                .sendTuneAnalyticsToTaxibeat(mapValues, new Callback<GeneralAnalyticsReponse>() {
                    @Override
                    public void success(GeneralAnalyticsReponse generalAnalyticsReponse, Response response) {
                        // SuccessMapper builds the success from the raw Response; the parsed
                        // GeneralAnalyticsReponse body is not read.
                        BusProvider.getRestBusInstance().post(new SuccessMapper().transform(new GeneralAnalyticsSuccess(), response));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any Retrofit failure, network or HTTP, becomes a GeneralAnalyticsError
                        // through ErrorMapper, so each call yields one of the two events.
                        BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new GeneralAnalyticsError(), error));
                    }
                });
    }

    @Override
    public void tagScreen(String screen) {
    }

    /**
     * The tag overloads discard their arguments entirely, unlike the Facebook-named class, which
     * logs them.
     */
    @Override
    public void tagEvent(String event, String key, String value) {
    }

    @Override
    public void tagEvent(String event, String key, boolean value) {
    }

    @Override
    public void tagEvent(String event, String key, int value) {
    }

    @Override
    public void incrementEvent(String event, String key) {
    }

    @Override
    public void clearEvent(String event) {
    }

    @Override
    public void sendPurchaseEvent(BigDecimal price, Currency currency) {
    }
}
