/*
 * Id and name of a bank, both null when absent.
 */
package co.ralbelix.driver.data.entities.responses.account;

import java.io.Serializable;

public class Bank implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
