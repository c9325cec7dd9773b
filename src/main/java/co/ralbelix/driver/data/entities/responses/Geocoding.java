/*
 * Names a geocoding service together with its key and secret. All three are empty strings when
 * missing, so callers test for empty as well as null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Geocoding implements Serializable {

    private String service = "";
    private String key = "";
    private String secret = "";

    public String getService() {
        return service;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
