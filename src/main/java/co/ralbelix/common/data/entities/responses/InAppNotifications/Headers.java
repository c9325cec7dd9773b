/*
 * Maps the JSON keys "Accept" and "Authorization" onto two string fields that start empty. The
 * @SerializedName annotations match the keys with their capital letters.
 */
package co.ralbelix.common.data.entities.responses.InAppNotifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Headers implements Serializable {

    @SerializedName("Accept")
    private String accept = "";

    @SerializedName("Authorization")
    private String authorization = "";

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {

    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {

    }
}
