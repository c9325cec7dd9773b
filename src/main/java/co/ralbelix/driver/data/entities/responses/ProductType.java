/*
 * Id, type and label strings, each an empty string when its key is missing from the JSON.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class ProductType implements Serializable {

    private String id = "";
    private String type = "";
    private String label = "";

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
