/*
 * The flag is false and the password empty when their keys are missing; explicit JSON nulls still
 * give null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Wifi implements Serializable {

    private Boolean enabled = false;
    private String password = "";

    public Boolean getEnabled() {
        return enabled;
    }

    public String getPassword() {
        return password;
    }
}
