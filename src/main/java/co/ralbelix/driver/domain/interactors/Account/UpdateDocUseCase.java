/*
 * Uploads one part of a document file through UploadFileDataSource.updateDoc, passing the document
 * type and part number given at construction. It posts either the UpdateDocResponse or an
 * UpdateDocError. onExecute registers the listener before the upload, and both handlers unregister
 * after posting, so each run handles one reply.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.driver.domain.interactors.BaseUseCase;
import co.ralbelix.driver.domain.models.Account.UpdateDocResponse;
import co.ralbelix.driver.domain.models.errors.UpdateDocError;
import co.ralbelix.driver.domain.repository.UploadFileDataSource;

import com.squareup.otto.Subscribe;

import java.io.File;

public class UpdateDocUseCase extends BaseUseCase {

    private UploadFileDataSource mDataSource;
    private File file;
    /**
     * Part number forwarded to updateDoc as it is; no range is checked here.
     */
    private int docPart;
    /**
     * Document type string forwarded unchanged alongside the part.
     */
    private String docType;

    /**
     * Constructor of {@link UpdateDocUseCase}
     *
     * @param file        {@link File}
     * @param mDataSource {@link UploadFileDataSource}
     */
    public UpdateDocUseCase(File file, String docType, int docPart, UploadFileDataSource mDataSource) {
        this.mDataSource = mDataSource;
        this.file = file;
        this.docPart = docPart;
        this.docType = docType;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {

            @Subscribe
            public void onUpdateSoatResponse(final UpdateDocResponse response) {
                post(response);
                unregister();
            }

            @Subscribe
            public void onUpdateSoatError(final UpdateDocError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        registerUseCaseSubscriber();
        // Called after registration so the reply cannot arrive before the listener exists.
        mDataSource.updateDoc(file, docType, docPart);
    }

}
