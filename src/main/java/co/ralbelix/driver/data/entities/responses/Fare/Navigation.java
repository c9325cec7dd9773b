/*
 * Only eta is read; as a primitive int it is 0 when the key is absent.
 */
package co.ralbelix.driver.data.entities.responses.Fare;

public class Navigation {
    private int eta;

    public int getEta() {
        return eta;
    }
}
