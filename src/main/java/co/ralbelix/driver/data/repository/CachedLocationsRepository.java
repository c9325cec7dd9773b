/*
 * Uploads locations collected for a ride to the API version 2.1 endpoint and announces the outcome
 * on the REST event bus. A private constructor and a lazy getInstance keep one repository with one
 * client. sendCachedLocations unwraps the helper into its location list and sends it together with
 * the ride id.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.CachedLocationsClient;
import co.ralbelix.driver.data.entities.responses.CachedLocationsResponse;
import co.ralbelix.driver.data.entities.responses.HelperCachedLocations;
import co.ralbelix.driver.domain.models.errors.CachedLocationsError;
import co.ralbelix.driver.domain.repository.SendCachedLocationsDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CachedLocationsRepository implements SendCachedLocationsDataSource {

    /**
     * Typed as the data-source interface, so callers see only sendCachedLocations.
     */
    public static SendCachedLocationsDataSource INSTANCE;
    private final CachedLocationsClient apiCall;

    private CachedLocationsRepository() {
        apiCall = RestClient.setApiVersion2_1().create(CachedLocationsClient.class);
    }

    public static SendCachedLocationsDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CachedLocationsRepository();
        }
        return INSTANCE;
    }

    @Override
    public void sendCachedLocations(String rideId, HelperCachedLocations helperCachedLocations) {
        // helperCachedLocations must be non-null, since getCachedLocations is called on it before
        // the request starts.
        apiCall.sendCachedLocations(rideId, helperCachedLocations.getCachedLocations(), new Callback<CachedLocationsResponse>() {
            @Override
            public void success(CachedLocationsResponse cachedLocationsResponse, Response response) {

                // The server's CachedLocationsResponse body is not used; a new domain-model
                // CachedLocationsResponse, written fully qualified because it shares its simple
                // name with the imported data class, is filled from the raw response.
                BusProvider.getRestBusInstance().post(
                        new SuccessMapper().transform(new co.ralbelix.driver.domain.models.CachedLocationsResponse(), response));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                BusProvider.getRestBusInstance().post(
                        new ErrorMapper().transform(new CachedLocationsError(), retrofitError));
            }
        });
    }
}
