/*
 * Declares asynchronous Retrofit endpoints for reading and changing privacy settings, for
 * requesting, verifying and confirming account deletion, and for requesting a data export. Every
 * method takes its full relative path from the caller and delivers the parsed response through its
 * callback instead of returning it.
 */
package co.ralbelix.common.data.clients.privacy;

import co.ralbelix.common.data.entities.responses.privacy.AccountDelete;
import co.ralbelix.common.data.entities.responses.privacy.PrivacyItemResponse;
import co.ralbelix.common.data.entities.responses.privacy.PrivacySetResponse;
import co.ralbelix.common.data.entities.responses.privacy.PrivacySettingsResponse;
import co.ralbelix.common.data.entities.responses.privacy.RequestDelete;
import co.ralbelix.common.data.entities.responses.privacy.RequestExportResponse;
import co.ralbelix.common.data.entities.responses.privacy.VerifyDelete;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PrivacyClient {

    /**
     * The path is inserted unencoded, so a value such as "a/b" keeps its slash and becomes two
     * path segments.
     */
    @GET(value = "/{path}")
    void getPrivacySettings(
            @Path(value = "path", encode = false) String path,
            Callback<PrivacySettingsResponse> CALLBACK
    );

    /**
     * The settings list is serialized as the request body by the adapter's converter.
     */
    @POST(value = "/{path}")
    void setPrivacySettings(
            @Path(value = "path", encode = false) String path,
            @Body ArrayList<PrivacyItemResponse> privacySettingsResponses,
            Callback<PrivacySetResponse> CALLBACK
    );

    /**
     * Starting a deletion sends no payload; only the path selects the request.
     */
    @GET(value = "/{path}")
    void requestDelete(
            @Path(value = "path", encode = false) String path,
            Callback<RequestDelete> CALLBACK
    );

    /**
     * These POST calls send each map entry as one form-encoded field.
     */
    @FormUrlEncoded
    @POST(value = "/{path}")
    void verifyDelete(
            @Path(value = "path", encode = false) String path,
            @FieldMap Map<String, String> SPEC,
            Callback<VerifyDelete> CALLBACK
    );

    @FormUrlEncoded
    @POST(value = "/{path}")
    void confirmDelete(
            @Path(value = "path", encode = false) String path,
            @FieldMap Map<String, String> SPEC,
            Callback<AccountDelete> CALLBACK
    );

    @FormUrlEncoded
    @POST(value = "/{path}")
    void requestExport(
            @Path(value = "path", encode = false) String path,
            @FieldMap Map<String, String> SPEC,
            Callback<RequestExportResponse> CALLBACK
    );
}
