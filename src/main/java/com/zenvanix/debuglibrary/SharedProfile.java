/*
 * Immutable holder, constructible only from within its package, holding one section of the debug
 * file. Callers read it through getters, and toString prints all four values one per line.
 */
package com.zenvanix.debuglibrary;

/**
 * The debug settings one app reads from the shared debug file. The chosen country serves as both
 * the configuration locale and the login region.
 */
public class SharedProfile {

    private final boolean debug;
    private final boolean log;
    private final String country;
    private final String sandboxKey;

    SharedProfile(boolean debug, boolean log, String country, String sandboxKey) {
        this.debug = debug;
        this.log = log;
        this.country = country;
        this.sandboxKey = sandboxKey;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * True when the section's showLog value was 1.
     */
    public boolean isLog() {
        return log;
    }

    public String getConfigurationLocale() {
        return country;
    }

    public String getConfigurationRegion() {
        return country;
    }

    public String getConfigurationKey() {
        return sandboxKey;
    }

    @Override
    public String toString() {
        return "debug: " + debug + "\nlog: " + log + "\ncountry: " + country + "\nsandboxKey: " + sandboxKey;
    }
}
