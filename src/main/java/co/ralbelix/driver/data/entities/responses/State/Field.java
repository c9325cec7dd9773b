/*
 * Describes one input field of a voucher: its kind, label, hint, icon, current value and limits.
 * Every member is a reference type, so each stays null when its key is missing.
 */
package co.ralbelix.driver.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Field implements Serializable {

    private String id;
    private String type;
    private String label;
    private String hint;
    private String icon;
    private String value;
    @SerializedName("max_length")
    private Integer maxLength;
    private Boolean required;
    /**
     * This class does not check value against range or maxLength; it only holds them.
     */
    private List<String> range;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Boolean getRequired() {
        return required;
    }

    public List<String> getRange() {
        return range;
    }
}
