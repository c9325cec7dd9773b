/*
 * Three ints with no checks between them. setCurrent accepts values outside min to max, so callers
 * must keep current within the range themselves.
 */
package co.ralbelix.driver.domain.models.Account;

import java.io.Serializable;

/**
 * The radius within which passengers see the vehicle: the current value and its allowed range.
 */
public class VehicleVisibility implements Serializable {

    /**
     * All three default to 0 until set, so an unset range is 0 to 0.
     */
    private int current;
    private int min;
    private int max;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
