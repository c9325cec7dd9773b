/*
 * A flag that is false when absent; an explicit JSON null makes it null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class PhoneVerificationMethod implements Serializable {

    private Boolean enabled = false;

    public Boolean getEnabled() {
        return enabled;
    }
}
