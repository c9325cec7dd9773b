/*
 * Gson-mapped avatar and car picture values.
 */
package co.ralbelix.driver.data.entities.responses.account;

import java.io.Serializable;

public class Pictures implements Serializable {

    /**
     * Both fields start as empty strings, so a response without the key keeps "" instead of null.
     */
    private String avatar = "";
    private String car = "";

    public String getAvatar() {
        return avatar;
    }

    public String getCar() {
        return car;
    }
}
