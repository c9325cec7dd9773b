/*
 * Sends driver images and documents through a Retrofit UploadFileClient, with each file wrapped as
 * an image/jpeg TypedFile. Every method returns at once. The Retrofit callback later posts either
 * a success model or a mapped error to the REST bus, where a use case subscribed to that type
 * picks it up. SuccessMapper builds most success models from the raw HTTP response; only the
 * avatar upload reads the parsed body.
 */
package co.ralbelix.driver.data.repository.Account;

import co.ralbelix.common.data.clients.RestClient;
import co.ralbelix.common.data.entities.mappers.ErrorMapper;
import co.ralbelix.common.data.entities.mappers.SuccessMapper;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.clients.UploadFileClient;
import co.ralbelix.driver.data.entities.mappers.UploadAvatarMapper;
import co.ralbelix.driver.data.entities.responses.account.UpdateAvatarResponse;
import co.ralbelix.driver.data.entities.responses.account.UpdateSoatResponse;
import co.ralbelix.driver.data.entities.responses.account.UploadDocResponse;
import co.ralbelix.driver.data.entities.responses.account.UploadDocumentResponse;
import co.ralbelix.driver.data.entities.responses.account.UploadPicturesResponse;
import co.ralbelix.driver.domain.models.Account.UpdateDocResponse;
import co.ralbelix.driver.domain.models.errors.UpdateAvatarError;
import co.ralbelix.driver.domain.models.errors.UpdateDocError;
import co.ralbelix.driver.domain.models.errors.UploadAvatarError;
import co.ralbelix.driver.domain.models.errors.UploadDocError;
import co.ralbelix.driver.domain.models.errors.UploadDocumentError;
import co.ralbelix.driver.domain.repository.UploadFileDataSource;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Uploads the avatar, pictures and documents as multipart JPEG files; results are posted to the
 * REST bus.
 */
public class UploadFileRepository implements UploadFileDataSource {

    /**
     * Every upload carries this type whatever the file's extension is; the extension is sent as a
     * separate value where the endpoint takes one.
     */
    private static final String MIME_TYPE = "image/jpeg";
    private static final String AVATAR = "avatar";
    /**
     * Slot names must begin with this exact, case-sensitive prefix, or slotIndex rejects them.
     */
    private static final String SLOT_PREFIX = "slot_";

    /**
     * Created on the first getInstance call and then kept for the process, so the client it builds
     * is shared by every upload.
     */
    private static UploadFileRepository INSTANCE;
    private final UploadFileClient client;

    public static UploadFileRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UploadFileRepository();
        }
        return INSTANCE;
    }

    private UploadFileRepository() {
        // The client is built once from RestClient.setApiVersion2_1(), so every upload uses that
        // configuration.
        client = RestClient.setApiVersion2_1().create(UploadFileClient.class);
    }

    @Override
    public void uploadDoc(String type, File file, int part) {
        // Sends the document type, the file, the extension from extensionOf and the part number.
        // For a file named front.jpg the extension argument is jpg.
        client.uploadDoc(type, new TypedFile(MIME_TYPE, file), extensionOf(file), part, new Callback<UploadDocResponse>() {
            @Override
            public void success(UploadDocResponse uploadDocResponse, Response response) {
                // The parsed body is ignored. The domain UploadDocResponse is written fully
                // qualified because the data class of the same name is imported, and it is filled
                // from the raw Response.
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(
                        new co.ralbelix.driver.domain.models.Account.UploadDocResponse(), response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UploadDocError(), error));
            }
        });
    }

    @Override
    public void updateDoc(File file, String doc, int part) {
        // doc comes second in this method's signature but first in the client call, and the
        // literal "true" is sent as an extra value on every update.
        client.updateDoc(doc, new TypedFile(MIME_TYPE, file), extensionOf(file), "true", part, new Callback<UpdateSoatResponse>() {
            @Override
            public void success(UpdateSoatResponse updateSoatResponse, Response response) {
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(new UpdateDocResponse(), response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UpdateDocError(), error));
            }
        });
    }

    @Override
    public void uploadAvatar(File file) {
        client.uploadAvatar(AVATAR, new TypedFile(MIME_TYPE, file), new Callback<UploadPicturesResponse>() {
            @Override
            public void success(UploadPicturesResponse uploadPicturesResponse, Response response) {
                // Unlike the other uploads, the avatar success is built from the parsed body by
                // UploadAvatarMapper rather than from the raw Response.
                BusProvider.getRestBusInstance().post(new UploadAvatarMapper().transform(uploadPicturesResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UploadAvatarError(), error));
            }
        });
    }

    @Override
    public void updateAvatar(File file) {
        client.updateAvatar(new TypedFile(MIME_TYPE, file), "true", new Callback<UpdateAvatarResponse>() {
            @Override
            public void success(UpdateAvatarResponse updateAvatarResponse, Response response) {
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(
                        new co.ralbelix.driver.domain.models.Account.UpdateAvatarResponse(), response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UpdateAvatarError(), error));
            }
        });
    }

    /**
     * The slot is "slot_N" (N from 0 to 9); the file goes in part "doc_N" and the document name in
     * part "slot_N".
     */
    @Override
    public void uploadDocument(String slot, String documentName, File file) {
        TypedFile typedFile = new TypedFile(MIME_TYPE, file);
        // One callback serves all ten slot methods, so the result on the bus does not show which
        // slot was uploaded.
        Callback<UploadDocumentResponse> callback = new Callback<UploadDocumentResponse>() {
            @Override
            public void success(UploadDocumentResponse uploadDocumentResponse, Response response) {
                BusProvider.getRestBusInstance().post(new SuccessMapper().transform(
                        new co.ralbelix.driver.domain.models.Account.UploadDocumentResponse(), response));
            }

            @Override
            public void failure(RetrofitError error) {
                BusProvider.getRestBusInstance().post(new ErrorMapper().transform(new UploadDocumentError(), error));
            }
        };

        // For "slot_3", slotIndex gives 3 and uploadFile_3 runs. For "slot_12", "slot_x" or null,
        // the index falls outside 0 to 9 and the default branch runs.
        switch (slotIndex(slot)) {
            case 0: client.uploadFile_0(typedFile, documentName, callback); break;
            case 1: client.uploadFile_1(typedFile, documentName, callback); break;
            case 2: client.uploadFile_2(typedFile, documentName, callback); break;
            case 3: client.uploadFile_3(typedFile, documentName, callback); break;
            case 4: client.uploadFile_4(typedFile, documentName, callback); break;
            case 5: client.uploadFile_5(typedFile, documentName, callback); break;
            case 6: client.uploadFile_6(typedFile, documentName, callback); break;
            case 7: client.uploadFile_7(typedFile, documentName, callback); break;
            case 8: client.uploadFile_8(typedFile, documentName, callback); break;
            case 9: client.uploadFile_9(typedFile, documentName, callback); break;
            // No request is made here. A bare UploadDocumentError, not passed through ErrorMapper,
            // is posted at once so subscribers still receive an answer.
            default: BusProvider.getRestBusInstance().post(new UploadDocumentError());
        }
    }

    private static int slotIndex(String slot) {
        // A null name, or one without the exact prefix, yields -1, which uploadDocument treats as
        // no slot.
        if (slot == null || !slot.startsWith(SLOT_PREFIX)) {
            return -1;
        }
        try {
            // Everything after the prefix must parse as an int: "slot_7" and "slot_+7" both give
            // 7, "slot_-1" gives -1, and the caller's switch does the range check.
            return Integer.parseInt(slot.substring(SLOT_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        // The last dot decides: "scan.v2.jpg" gives "jpg", "scan" gives "", and "scan." also gives
        // "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
