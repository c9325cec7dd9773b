/*
 * Gson-mapped permissions holder with one nullable microphone flag, matched by its field name.
 */
package co.ralbelix.driver.data.entities.responses.State;

import java.io.Serializable;

public class Permissions implements Serializable {

    private Boolean microphone;

    public Boolean getMicrophone() {
        return microphone;
    }

    public void setMicrophone(Boolean microphone) {
        this.microphone = microphone;
    }
}
