/*
 * Gson-mapped favorite count. The count is a boxed Integer, so it is null when the key is absent.
 */
package co.ralbelix.driver.data.entities.responses.statistics;

public class Favorite {

    private Integer count;

    public Integer getCount() {
        return count;
    }
}
