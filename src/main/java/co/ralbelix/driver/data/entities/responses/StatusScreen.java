/*
 * Holds three strings with no defaults; headline and description are null when their keys are
 * missing.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

/**
 * "enabled" comes as text and is read with Boolean.valueOf, so a missing value means off.
 */
public class StatusScreen implements Serializable {

    private String enabled;
    private String headline;
    private String description;

    public String getEnabled() {
        return enabled;
    }

    public String getHeadline() {
        return headline;
    }

    public String getDescription() {
        return description;
    }
}
