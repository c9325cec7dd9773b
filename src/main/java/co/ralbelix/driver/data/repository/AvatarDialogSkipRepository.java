/*
 * Records an avatar-dialog skip on the server through a Retrofit client for API version 2.1 and
 * publishes the result on the REST event bus. getInstance lazily creates one shared repository.
 * addAvatarDialogSkip sends an asynchronous request whose only content is an empty string body.
 */
package co.ralbelix.driver.data.repository;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.AvatarDialogSkipClient;
import co.ralbelix.driver.domain.models.errors.AddAvatarDialogSkipError;
import co.ralbelix.driver.domain.models.successes.AddAvatarDialogSkipResponse;
import co.ralbelix.driver.domain.repository.AvatarDialogSkipDataSource;

import retrofit.Callback;
import retrofit.mime.TypedString;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AvatarDialogSkipRepository implements AvatarDialogSkipDataSource {

    public static AvatarDialogSkipDataSource INSTANCE;
    public final AvatarDialogSkipClient avatarDialogSkipApiCall;

    public AvatarDialogSkipRepository() {
        avatarDialogSkipApiCall = RestClient.setApiVersion2_1().create(AvatarDialogSkipClient.class);
    }

    public static AvatarDialogSkipDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AvatarDialogSkipRepository();
        }
        return INSTANCE;
    }

    @Override
    public void addAvatarDialogSkip() {
        avatarDialogSkipApiCall.addAvatarDialogSkip(new TypedString(""), new Callback<AddAvatarDialogSkipResponse>() {
            @Override
            public void success(AddAvatarDialogSkipResponse addAvatarDialogSkipResponse, Response response) {
                // The parsed body itself is posted as the success event, so subscribers receive
                // the server's AddAvatarDialogSkipResponse without any mapping.
                BusProvider.getRestBusInstance().post(addAvatarDialogSkipResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The error starts empty and is filled by ErrorMapper from the Retrofit failure
                // before being posted.
                AddAvatarDialogSkipError addAvatarDialogSkipError = new AddAvatarDialogSkipError();
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(addAvatarDialogSkipError, retrofitError));
            }
        });
    }
}
