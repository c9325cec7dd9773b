/*
 * Uploads an avatar file through UploadFileDataSource and relays the outcome on the Otto bus.
 * onExecute registers the handlers built in setSubscriber, then starts the upload. Otto routes the
 * reply to the handler whose parameter type matches it. A success first stores the returned
 * account pictures in PicturesDataStatic and is then re-posted; an error is only re-posted. Either
 * handler unregisters, so one execution relays one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.data.repository_cached.account.PicturesDataStatic;
import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse;
import co.ralbelix.driver.domain.models.errors.UploadAvatarError;
import co.ralbelix.driver.domain.repository.UploadFileDataSource;

import com.squareup.otto.Subscribe;

import java.io.File;

public class UploadAvatarUseCase extends BaseUseCase implements CachedDataManager<UploadAvatarResponse> {

    private UploadFileDataSource mDataSource;
    private File file;

    public UploadAvatarUseCase(File file, UploadFileDataSource dataSource) {

        this.mDataSource = dataSource;
        this.file = file;

    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUploadAvatarResponse(UploadAvatarResponse response) {
                // Caching before posting means a listener reacting to the response already finds
                // the new pictures in PicturesDataStatic.
                setCachedData(response);
                post(response);
                unregister();
            }

            @Subscribe
            public void onUploadAvatarError(UploadAvatarError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        mDataSource.uploadAvatar(file);
    }

    @Override
    public void setCachedData(UploadAvatarResponse data) {
        PicturesDataStatic.getInstance().setPictures(data.getAccountPictures());
    }

    @Override
    public UploadAvatarResponse getCachedData() {
        // The cache is write-only here: getCachedData returns null and hasCachedData returns
        // false, so callers never get a cached response from this use case.
        return null;
    }

    @Override
    public boolean hasCachedData() {
        return false;
    }
}
