/*
 * Current, maximum and minimum radius, each 0 when absent; nothing here checks that min <= current
 * <= max.
 */
package co.ralbelix.driver.data.entities.responses;

import java.io.Serializable;

public class VisibilityRadius implements Serializable {

    private Integer current = 0;
    private Integer max = 0;
    private Integer min = 0;

    public Integer getCurrent() {
        return current;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }
}
