/*
 * The flag is false and url is empty when their keys are missing; an explicit JSON null still
 * gives null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Tc implements Serializable {

    private Boolean enabled = false;
    private String url = "";

    public Boolean getEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }
}
