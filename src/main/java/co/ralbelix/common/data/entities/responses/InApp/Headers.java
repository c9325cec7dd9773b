/*
 * Holds an in-app action's HTTP headers. @SerializedName maps the capitalized JSON keys "Accept"
 * and "Authorization" onto lowercase fields, and both default to empty strings.
 */
package co.ralbelix.common.data.entities.responses.InApp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Headers implements Serializable {

    @SerializedName("Accept")
    private String accept           = "";
    @SerializedName("Authorization")
    private String authorization    = "";

    public String getAccept() {
        return accept;
    }

    public String getAuthorization() {
        return authorization;
    }

    /**
     * InAppActionMapper copies these two values into its header map under the same names.
     */
    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}
