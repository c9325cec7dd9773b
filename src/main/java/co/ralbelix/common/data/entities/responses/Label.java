/*
 * A label for a saved place, given as a name and a type string.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

public class Label implements Serializable {

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
