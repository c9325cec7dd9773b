/*
 * Uploads a file into a named slot through UploadFileDataSource.uploadDocument. The result comes
 * back as an UploadDocumentResponse or an UploadDocumentError on the Otto bus and is relayed.
 * onExecute wires up the handlers from setSubscriber before calling the data source. Whichever
 * handler fires re-posts its event and unregisters, which ends this use case's listening.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.UploadDocumentResponse;
import co.ralbelix.driver.domain.models.errors.UploadDocumentError;
import co.ralbelix.driver.domain.repository.UploadFileDataSource;

import com.squareup.otto.Subscribe;

import java.io.File;

public class UploadFileUseCase extends BaseUseCase {
    private UploadFileDataSource mDataSource;
    private File file;
    private String slot;
    /**
     * slot and slot_name are passed through as given, and neither is checked for null or empty
     * values.
     */
    private String slot_name;

    public UploadFileUseCase(String slot, String slot_name, File file, UploadFileDataSource dataSource) {
        this.mDataSource = dataSource;
        this.file = file;
        this.slot = slot;
        this.slot_name = slot_name;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUploadDocumentResponse(UploadDocumentResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onUploadDocumentError(UploadDocumentError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        mDataSource.uploadDocument(slot, slot_name, file);
    }
}
