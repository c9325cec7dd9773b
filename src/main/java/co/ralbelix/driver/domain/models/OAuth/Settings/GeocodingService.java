/*
 * Three plain strings with no checks. getKey and getSecret return exactly what was set, so either
 * may be null.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

/**
 * The reverse geocoding provider to use and its credentials.
 */
public class GeocodingService {
    private String name;
    /**
     * key and secret are credentials, so keep them out of logs.
     */
    private String key;
    private String secret;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
