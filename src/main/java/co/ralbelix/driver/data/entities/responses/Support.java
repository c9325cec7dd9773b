/*
 * Support phone number, an empty string when the key is missing.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Support implements Serializable {

    private String phone = "";

    public String getPhone() {
        return phone;
    }
}
