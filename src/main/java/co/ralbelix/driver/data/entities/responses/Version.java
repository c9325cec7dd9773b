/*
 * Android version string, empty when the key is missing.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class Version implements Serializable {

    private String android = "";

    public String getAndroid() {
        return android;
    }
}
