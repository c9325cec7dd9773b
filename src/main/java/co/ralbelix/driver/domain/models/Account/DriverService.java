/*
 * Pairs a service name with two flags, and hasChanged reports when those flags differ.
 */
package co.ralbelix.driver.domain.models.Account;

import java.io.Serializable;

/**
 * A service the driver can offer; enabled is the driver's current selection.
 */
public class DriverService implements Serializable {

    private String serviceName;
    private boolean opted;
    private boolean enabled;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setOpted(boolean opted) {
        this.opted = opted;
    }

    /**
     * True when enabled differs from opted. For example, with opted false and enabled set to true,
     * hasChanged is true; setting enabled back to false makes it false again.
     */
    public boolean hasChanged() {
        return opted != enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
