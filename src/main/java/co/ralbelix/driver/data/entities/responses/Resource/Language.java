/*
 * Display name and iso code, both null when their keys are missing.
 */
package co.ralbelix.driver.data.entities.responses.Resource;

import java.io.Serializable;

public class Language implements Serializable {

    private String name;
    private String iso;

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }
}
