/*
 * A language with a name and an ISO code, plus two flags that hasChanged compares.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;

/**
 * A language the driver can speak; enabled is the driver's current selection.
 */
public class Language implements Serializable {

    private String name;
    private String iso;
    private boolean opted;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setOpted(boolean opted) {
        this.opted = opted;
    }

    public boolean hasChanged() {
        // True when enabled differs from opted. For example, with opted true and enabled set to
        // false, it gives true; restoring enabled to true makes it false again.
        return opted != enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
