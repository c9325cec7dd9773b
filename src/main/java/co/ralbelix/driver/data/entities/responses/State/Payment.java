/*
 * Gson-mapped payment details: a cash flag and a toll fare read from toll_fare as an Integer,
 * while StatePayloadProperties reads the same key name as a boolean.
 */
package co.ralbelix.driver.data.entities.responses.State;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {

    private Boolean cash;

    @SerializedName("toll_fare")
    private Integer tollFare;

    public Boolean getCash() {
        return cash;
    }

    public void setCash(Boolean cash) {
        this.cash = cash;
    }

    public Integer getTollFare() {
        return tollFare;
    }

    public void setTollFare(Integer tollFare) {
        this.tollFare = tollFare;
    }
}
