/*
 * Requests surge data from the version-2 API. Unlike the other repositories here, this one does
 * not post a successful response directly; it hands the response to SurgesDatabaseRepository. Only
 * failures are posted on the REST bus, as GetSurgesError. A lazily created instance holds the
 * client.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.SurgesClient;
import co.ralbelix.driver.data.entities.responses.surges.GetSurgesResponse;
import co.ralbelix.driver.data.repositoryDatabase.SurgesDatabaseRepository;
import co.ralbelix.driver.domain.models.errors.GetSurgesError;
import co.ralbelix.driver.domain.repository.SurgesDataSource;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @fileoverview Surges
 */
public class SurgesRepository implements SurgesDataSource {

    private final SurgesClient surgesApiCall;

    public static SurgesDataSource INSTANCE;
    public String embed;


    private SurgesRepository() {
        embed = "";
        surgesApiCall = RestClient.setApiVersion2().create(SurgesClient.class);
    }

    /**
     * Creates the instance on first use and returns that same instance on every later call.
     */
    public static SurgesDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SurgesRepository();
        }

        return INSTANCE;
    }

    @Override
    public void getSurges(Map<String, String> customOptions) {
        surgesApiCall.getSurges(customOptions, new Callback<GetSurgesResponse>() {
            @Override
            public void success(GetSurgesResponse surgesResponse, Response response) {
                // Any bus event for a success has to come from SurgesDatabaseRepository, because
                // this callback posts nothing itself.
                SurgesDatabaseRepository.getInstance().getFromBeatDatabase(surgesResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new GetSurgesError(), error));
            }
        });
    }
}
