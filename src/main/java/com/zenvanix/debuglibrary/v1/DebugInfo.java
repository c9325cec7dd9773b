/*
 * Exposes the same four settings separately for the driver and passenger app, matching the two
 * sections DebugHelper reads, plus savePreferences.
 */
package com.zenvanix.debuglibrary.v1;

/**
 * The debug settings chosen for the driver and the passenger app.
 */
public interface DebugInfo {
    boolean isDriverDebugEnabled();

    boolean isDriverLogEnabled();

    String getDriverCountry();

    String getDriverSandboxKey();

    boolean isPassengerDebugEnabled();

    boolean isPassengerLogEnabled();

    String getPassengerCountry();

    String getPassengerSandboxKey();

    void savePreferences();
}
