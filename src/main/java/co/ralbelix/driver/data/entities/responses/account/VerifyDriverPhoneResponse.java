/*
 * DriverResponse of phone verification that carries an OAuth-style token: access token, token
 * type, lifetime and scope.
 */
package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

import com.google.gson.annotations.SerializedName;

public class VerifyDriverPhoneResponse extends DriverResponse {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * A primitive long, so a missing expires_in reads as 0 rather than null.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }
}
