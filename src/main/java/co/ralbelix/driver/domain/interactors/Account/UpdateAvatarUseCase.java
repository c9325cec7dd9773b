/*
 * Uploads a new avatar image file through UploadFileDataSource.updateAvatar and posts either the
 * UpdateAvatarResponse or an UpdateAvatarError. onExecute registers the listener from
 * setSubscriber before starting the upload. Each handler unregisters after posting, so one
 * listener serves one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateAvatarResponse;
import co.ralbelix.driver.domain.models.errors.UpdateAvatarError;
import co.ralbelix.driver.domain.repository.UploadFileDataSource;

import com.squareup.otto.Subscribe;

import java.io.File;

public class UpdateAvatarUseCase extends BaseUseCase {

    private UploadFileDataSource mDataSource;
    /**
     * The file given at construction, passed to the data source as it is.
     */
    private File file;

    /**
     * Constructor of {@link UpdateAvatarUseCase}
     *
     * @param file        {@link File}
     * @param mDataSource {@link UploadFileDataSource}
     */
    public UpdateAvatarUseCase(File file, UploadFileDataSource mDataSource) {
        this.mDataSource = mDataSource;
        this.file = file;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUpdateAvatarResponse(final UpdateAvatarResponse response) {
                // Forwarded without caching; nothing local is updated here.
                post(response);
                unregister();
            }

            @Subscribe
            public void onUpdateAvatarError(final UpdateAvatarError error) {
                post(error);
                unregister();
            }

        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        // Runs after registration so the reply is not missed.
        mDataSource.updateAvatar(file);
    }
}
