/*
 * Holds the token fields of a login response; only the access token can be read back.
 */
package co.ralbelix.driver.domain.models.OAuth;

/**
 * The OAuth token a login returns; expiresIn is in seconds.
 */
public class LoginConfiguration {
    private String accessToken;
    private String tokenType;
    /**
     * The lifetime is held as a long. Adding it to the current time in seconds gives the expiry;
     * for example, 3600 means one hour.
     */
    private long expiresIn;
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
