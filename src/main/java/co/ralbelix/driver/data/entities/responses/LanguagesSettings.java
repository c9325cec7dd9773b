/*
 * The primitive flag reads as false both when the key is absent and when it is null.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class LanguagesSettings implements Serializable {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
