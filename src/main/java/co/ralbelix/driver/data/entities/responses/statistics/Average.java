/*
 * Holds a pair of earnings snapshots, one Current and one Recent, each created empty up front so a
 * getter returns an object until a setter stores something else.
 */
package co.ralbelix.driver.data.entities.responses.statistics;

import co.ralbelix.driver.data.entities.responses.driver_earnings.Current;
import co.ralbelix.driver.data.entities.responses.driver_earnings.Recent;

public class Average {

    private Current current = new Current();
    private Recent recent = new Recent();

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    public Recent getRecent() {
        return recent;
    }

    public void setRecent(Recent recent) {
        this.recent = recent;
    }
}
