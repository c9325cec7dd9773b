/*
 * Sends a caller-supplied map of analytics values through a data source and relays the single
 * outcome. onExecute registers the subscriber from setSubscriber before sending. The first success
 * or error event to arrive is re-posted, and the subscriber is then unregistered.
 */
package co.ralbelix.common.domain.interactors;

import co.ralbelix.common.data.repository.Analytics.GeneralAnalyticsDataSource;
import co.ralbelix.common.domain.models.analytics.GeneralAnalyticsSuccess;
import co.ralbelix.common.domain.models.errors.analytics.GeneralAnalyticsError;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class TuneAnalyticsUseCase extends UseCase {

    /**
     * The empty map built here is always replaced in the constructor, so this field holds the
     * caller's map, including null.
     */
    private HashMap<String, String> mapValues = new HashMap<>();
    private final GeneralAnalyticsDataSource dataSource;

    public TuneAnalyticsUseCase(HashMap<String, String> mapValues, GeneralAnalyticsDataSource dataSource){
        this.dataSource = dataSource;
        this.mapValues = mapValues;
    }

    @Override
    protected  Object setSubscriber() {
        return new Object() {

            @Subscribe
            public void onGeneralAnalyticsSuccess(GeneralAnalyticsSuccess success){
                post(success);
                unregisterUseCaseSubscriber();
            }

            @Subscribe
            public void onGeneralAnalyticsError(GeneralAnalyticsError e){
                post(e);
                unregisterUseCaseSubscriber();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        // The map is read here at execution time, so changes the caller made after construction
        // are included.
        dataSource.sendTuneAnalyticsToTaxibeat(mapValues);
    }
}
