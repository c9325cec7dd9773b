/*
 * Holds asynchronous Retrofit multipart uploads for a driver's account: pictures, named documents,
 * and numbered document slots. Every call sends the file as a TypedFile part carrying its own MIME
 * type, adds any extra values as further parts, and hands the parsed reply or error to the
 * callback. Text values become plain-text parts, and a null value is left out of the body rather
 * than sent.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.data.entities.responses.account.UpdateAvatarResponse;
import co.ralbelix.driver.data.entities.responses.account.UpdateSoatResponse;
import co.ralbelix.driver.data.entities.responses.account.UploadDocResponse;
import co.ralbelix.driver.data.entities.responses.account.UploadDocumentResponse;
import co.ralbelix.driver.data.entities.responses.account.UploadPicturesResponse;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface UploadFileClient {
    /**
     * Posts to the fixed avatar path, sending the update_pic text part beside the image.
     * uploadAvatar below instead takes the picture kind as a path segment and sends only the
     * image.
     */
    @Multipart
    @POST("/driver/account/picture/avatar")
    void updateAvatar(@Part("image") TypedFile file,
                      @Part("update_pic") String update_pic,
                      Callback<UpdateAvatarResponse> callback);

    /**
     * pic_type is URL-encoded as one segment, so passing avatar reaches the same path as
     * updateAvatar but without the update_pic part.
     */
    @Multipart
    @POST("/driver/account/picture/{pic_type}")
    void uploadAvatar(@Path("pic_type") String pic_type,
                      @Part("image") TypedFile file,
                      Callback<UploadPicturesResponse> callback);

    /********************
     * DRIVER DOCUMENTS *
     ********************/
    @Multipart
    @POST("/driver/account/document/{name}")
    void uploadDoc(@Path("name") String name,
                   @Part("document") TypedFile file,
                   @Part("document") String extension,
                   @Part("document_part") int part,
                   Callback<UploadDocResponse> callback);

    /**
     * Carries everything uploadDoc sends plus an updated_document text part, and parses the reply
     * as UpdateSoatResponse. The int document_part is neither a String nor a file, so in both
     * methods Retrofit serializes it through the adapter's configured converter.
     */
    @Multipart
    @POST("/driver/account/document/{name}")
    void updateDoc(@Path("name") String name,
                   @Part("document") TypedFile file,
                   @Part("document") String extension,
                   @Part("updated_document") String updatedDocument,
                   @Part("document_part") int part,
                   Callback<UpdateSoatResponse> callback);

    /**
     * All ten slot methods post to one path, with the index fixed in the part names, so
     * uploadFile_3 sends doc_3 and slot_3. Callers pick the method by slot index from 0 to 9, and
     * each call uploads a single file.
     */
    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_0(@Part("doc_0") TypedFile file,
                          @Part("slot_0") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_1(@Part("doc_1") TypedFile file,
                          @Part("slot_1") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_2(@Part("doc_2") TypedFile file,
                          @Part("slot_2") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_3(@Part("doc_3") TypedFile file,
                          @Part("slot_3") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_4(@Part("doc_4") TypedFile file,
                          @Part("slot_4") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_5(@Part("doc_5") TypedFile file,
                          @Part("slot_5") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_6(@Part("doc_6") TypedFile file,
                          @Part("slot_6") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_7(@Part("doc_7") TypedFile file,
                          @Part("slot_7") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_8(@Part("doc_8") TypedFile file,
                          @Part("slot_8") String slot,
                          Callback<UploadDocumentResponse> callback);

    @Multipart
    @POST("/driver/account/documents")
    void uploadFile_9(@Part("doc_9") TypedFile file,
                          @Part("slot_9") String slot,
                          Callback<UploadDocumentResponse> callback);

}
