/*
 * Every method calls one PrivacyClient endpoint through Retrofit and returns at once. The callback
 * posts either a domain object or an error mapped with ErrorMapper to the REST bus, so results
 * arrive as bus events rather than return values. All requests share the client field:
 * setCustomClient points it at a link from the server, setNormalClient points it back at the
 * default API, and each request uses whichever was set last. Each request posts its own error
 * type, so subscribers can tell failures apart.
 */
package co.ralbelix.common.data.repository.privacy;

import androidx.annotation.NonNull;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.clients.privacy.PrivacyClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.privacy.DeletionMapper;
import co.ralbelix.common.data.entities.mappers.privacy.ExportMapper;
import co.ralbelix.common.data.entities.mappers.privacy.PrivacyTogglesMapper;
import co.ralbelix.common.data.entities.mappers.privacy.PrivacyUpdateMapper;
import co.ralbelix.common.data.entities.responses.privacy.AccountDelete;
import co.ralbelix.common.data.entities.responses.privacy.PrivacySetResponse;
import co.ralbelix.common.data.entities.responses.privacy.PrivacySettingsResponse;
import co.ralbelix.common.data.entities.responses.privacy.RequestDelete;
import co.ralbelix.common.data.entities.responses.privacy.RequestExportResponse;
import co.ralbelix.common.data.entities.responses.privacy.VerifyDelete;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.models.DeleteAccountError;
import co.ralbelix.common.domain.models.DeleteAccountResponse;
import co.ralbelix.common.domain.models.Link;
import co.ralbelix.common.domain.models.PrivacyGetSettingsError;
import co.ralbelix.common.domain.models.PrivacySetSettingsError;
import co.ralbelix.common.domain.models.PrivacyUserSettings;
import co.ralbelix.common.domain.models.RequestDeleteError;
import co.ralbelix.common.domain.models.RequestExportError;
import co.ralbelix.common.domain.models.VerifyDeleteError;
import co.ralbelix.common.domain.models.VerifyDeleteResponse;
import co.ralbelix.common.domain.repository.PrivacyDataSource;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Privacy settings, export and deletion requests on server-given links; results are posted to
 * the REST bus.
 */
public class PrivacyRepository implements PrivacyDataSource {

    private static PrivacyRepository INSTANCE;
    /**
     * Every request reads this field when it is made, so switching clients affects only later
     * calls, not ones already sent.
     */
    private PrivacyClient client;

    /**
     * Lazily creates the single shared instance, so a custom client set by one caller is seen by
     * all callers.
     */
    public static PrivacyRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrivacyRepository();
        }
        return INSTANCE;
    }

    /**
     * Starts on the default API client, so requests work before any link is set.
     */
    private PrivacyRepository() {
        setNormalClient();
    }

    @Override
    public PrivacyDataSource setCustomClient(@NonNull Link link) {
        // The link supplies both the base URL and the accept header. Returning this lets a caller
        // chain a request, as in setCustomClient(link).requestDelete(id).
        client = RestClient.getCustom(link.getBase(), link.getAcceptHeader()).create(PrivacyClient.class);
        return this;
    }

    @Override
    public void setNormalClient() {
        // Rebuilds the default client. Nothing here calls it automatically, so a custom client
        // stays in place until this runs.
        client = RestClient.setApiVersion2().create(PrivacyClient.class);
    }

    @Override
    public void setPrivacySettings(@NonNull String clientId, PrivacyUserSettings newSettings) {
        // The toggle items are mapped back to the request shape before sending. The reply body is
        // not read, and success posts only an update event built by the mapper.
        client.setPrivacySettings(clientId, new PrivacyTogglesMapper().reverseTransform(newSettings.getToggleItems()),
                new Callback<PrivacySetResponse>() {
                    @Override
                    public void success(PrivacySetResponse privacySetResponse, Response response) {
                        BusProvider.getRestBusInstance().post(new PrivacyUpdateMapper().transform());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new PrivacySetSettingsError(), error));
                    }
                });
    }

    @Override
    public void getPrivacySettings(@NonNull String clientId) {
        client.getPrivacySettings(clientId, new Callback<PrivacySettingsResponse>() {
            @Override
            public void success(PrivacySettingsResponse privacySettingsResponse, Response response) {
                // The whole reply goes through transformAll, and only its result is posted.
                BusProvider.getRestBusInstance().post(new PrivacyTogglesMapper().transformAll(privacySettingsResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new PrivacyGetSettingsError(), error));
            }
        });
    }

    @Override
    public void requestExport(@NonNull String clientId, HashMap<String, String> args) {
        // The args map is sent as given, and only the mapped reply is posted on success.
        client.requestExport(clientId, args, new Callback<RequestExportResponse>() {
            @Override
            public void success(RequestExportResponse requestExportResponse, Response response) {
                BusProvider.getRestBusInstance().post(new ExportMapper().transform(requestExportResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new RequestExportError(), error));
            }
        });
    }

    @Override
    public void requestDelete(@NonNull String clientId) {
        client.requestDelete(clientId, new Callback<RequestDelete>() {
            @Override
            public void success(RequestDelete requestDelete, Response response) {
                BusProvider.getRestBusInstance().post(new DeletionMapper().transform(requestDelete));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new RequestDeleteError(), error));
            }
        });
    }

    @Override
    public void verifyDelete(@NonNull String clientId, @NonNull HashMap<String, String> errors) {
        // The map named errors is sent as the request argument as it stands. The reply body is
        // unused, and success posts an empty VerifyDeleteResponse.
        client.verifyDelete(clientId, errors, new Callback<VerifyDelete>() {
            @Override
            public void success(VerifyDelete verifyDelete, Response response) {
                BusProvider.getRestBusInstance().post(new VerifyDeleteResponse());
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new VerifyDeleteError(), error));
            }
        });
    }

    @Override
    public void deleteAccount(@NonNull String clientId, @NonNull HashMap<String, String> errors) {
        // Calls the confirmDelete endpoint. As with verifyDelete, success posts a new
        // DeleteAccountResponse carrying no data from the reply.
        client.confirmDelete(clientId, errors, new Callback<AccountDelete>() {
            @Override
            public void success(AccountDelete accountDelete, Response response) {
                BusProvider.getRestBusInstance().post(new DeleteAccountResponse());
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new DeleteAccountError(), error));
            }
        });
    }
}
