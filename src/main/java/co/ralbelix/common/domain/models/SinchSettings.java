/*
 * Plain mutable holder filled through setters, with no checks on any value. Until setEnabled(true)
 * is called, enabled stays at its default of false and the strings stay null.
 */
package co.ralbelix.common.domain.models;

/**
 * Sinch voice-call configuration: environment host, application key and secret, and whether calls
 * go through Sinch at all.
 */
public class SinchSettings {

    private String environment;
    private String key;
    private String secret;
    private boolean enabled;

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
