/*
 * Gson-read block of environment, key and secret strings, which stay null when absent, plus an
 * enabled flag that is false when absent.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class SinchSettings implements Serializable {

    private String environment;
    private String key;
    private String secret;
    private Boolean enabled = false;

    public String getEnvironment() {
        return environment;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
