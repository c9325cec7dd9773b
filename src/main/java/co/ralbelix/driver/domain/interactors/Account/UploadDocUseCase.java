/*
 * Sends one document upload, identified by a name and a part number, through UploadFileDataSource.
 * It re-posts the matching UploadDocResponse or UploadDocError on the Otto bus. onExecute
 * registers the handlers before the upload starts. Each handler unregisters after posting, so only
 * the first reply of either type is relayed.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.UploadDocResponse;
import co.ralbelix.driver.domain.models.errors.UploadDocError;
import co.ralbelix.driver.domain.repository.UploadFileDataSource;

import com.squareup.otto.Subscribe;

import java.io.File;

public class UploadDocUseCase extends BaseUseCase {
    private UploadFileDataSource mDataSource;
    private File file;
    private String name;
    private int docPart;

    public UploadDocUseCase(String name, File file, int docPart, UploadFileDataSource dataSource) {
        this.mDataSource = dataSource;
        this.name = name;
        this.file = file;
        this.docPart = docPart;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onUploadDocResponse(UploadDocResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onUploadDocError(UploadDocError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        // name, file and docPart reach the data source exactly as the constructor received them;
        // none of them is checked here.
        mDataSource.uploadDoc(name, file, docPart);
    }
}
