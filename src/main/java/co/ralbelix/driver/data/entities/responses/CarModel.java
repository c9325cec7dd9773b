/*
 * Gson-read car model whose field defaults survive a missing key, so an absent year reads as 0.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class CarModel implements Serializable {

    private String id = "";
    private String name = "";
    /**
     * Year is boxed, so a JSON null leaves it null, and unboxing it then throws.
     */
    private Integer year = 0;
    private String logo = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getYear() {
        return year;
    }

    public String getLogo() {
        return logo;
    }
}
