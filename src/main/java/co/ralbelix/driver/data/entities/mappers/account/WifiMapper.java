/*
 * Copies the enabled flag and password from the response wifi into a domain Wifi, or returns null
 * for a null response.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.domain.models.Wifi;

public class WifiMapper {
    public Wifi transform(co.ralbelix.driver.data.entities.responses.Wifi response) {
        if(response == null) return null;

        Wifi wifi = new Wifi();
        wifi.setEnabled(response.getEnabled());
        wifi.setPassword(response.getPassword());

        return wifi;
    }
}
