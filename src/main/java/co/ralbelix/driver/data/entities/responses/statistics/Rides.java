/*
 * Gson-mapped ride counts, total and last_month. Both are boxed, so an absent key leaves null
 * instead of 0.
 */
package co.ralbelix.driver.data.entities.responses.statistics;

import com.google.gson.annotations.SerializedName;

public class Rides {

    private Integer total;
    @SerializedName("last_month")
    private Integer lastMonth;

    public Integer getTotal() {
        return total;
    }

    public Integer getLastMonth() {
        return lastMonth;
    }
}
