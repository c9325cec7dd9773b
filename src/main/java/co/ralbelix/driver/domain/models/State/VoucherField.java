/*
 * Describes one voucher input. Most fields can only be set, while icon and value can also be read
 * back.
 */
package co.ralbelix.driver.domain.models.State;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One input of a voucher form: how it is asked (label, hint, icon, type, limits) and the value
 * given.
 */
public class VoucherField implements Serializable {

    private String id;
    private String hint;
    private String label;
    private String icon;
    /**
     * maxLength defaults to 0 when it is unset.
     */
    private int maxLength;
    /**
     * range starts as an empty list rather than null. setRange can replace it with null, or with
     * the caller's list, which is then shared.
     */
    private ArrayList<String> range = new ArrayList<>();
    private boolean required;
    private String type;
    /**
     * value holds the answer given and stays null until setValue runs.
     */
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setRange(ArrayList<String> range) {
        this.range = range;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
