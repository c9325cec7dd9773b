/*
 * A colour option with an id, a name and two hex strings, all stored as given.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;

/**
 * A selectable vehicle colour; hex values come without the leading "#".
 */
public class VehicleColor implements Serializable {

    private String id;
    private String name;
    /**
     * hex and hexText are two independent colour strings. Because they lack the "#", a value such
     * as FF0000 must become #FF0000 before Color.parseColor accepts it.
     */
    private String hex;
    private String hexText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getHexText() {
        return hexText;
    }

    public void setHexText(String hexText) {
        this.hexText = hexText;
    }
}
