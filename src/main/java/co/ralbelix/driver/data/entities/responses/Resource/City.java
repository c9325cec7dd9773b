/*
 * Id and name of a city, both null when absent; AuthorizationResponse holds a list of these.
 */
package co.ralbelix.driver.data.entities.responses.Resource;

import java.io.Serializable;

public class City implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
