/*
 * Top of the reverse geocode reply tree: Gson reads the JSON key Response into a Response, which
 * holds MetaInfo and the View list.
 */
package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

public class HereReverseResults {

    @SerializedName("Response")
    private Response Response;

    /**
     * @return The Response
     */
    public Response getResponse() {
        return Response;
    }

    /**
     * @param Response The Response
     */
    public void setResponse(Response Response) {
        this.Response = Response;
    }

}
