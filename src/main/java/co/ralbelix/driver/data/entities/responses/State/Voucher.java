/*
 * A voucher with an id, a description and its input fields, where each Field describes one value
 * to collect; all stay null when absent.
 */
package co.ralbelix.driver.data.entities.responses.State;

import java.io.Serializable;
import java.util.List;

public class Voucher implements Serializable {

    private String id;
    private String description;
    private List<Field> fields;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<Field> getFields() {
        return fields;
    }
}
