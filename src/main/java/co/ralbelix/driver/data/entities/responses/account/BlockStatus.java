/*
 * Type, reason, description and a count of seconds. Every field stays null when absent, including
 * the boxed seconds, which must be checked before unboxing.
 */
package co.ralbelix.driver.data.entities.responses.account;

import java.io.Serializable;

public class BlockStatus implements Serializable {

    private String type;
    private String reason;
    private Integer seconds;
    private String description;

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public String getDescription() {
        return description;
    }
}
