/*
 * Success result carrying one tolls flag, which stays false until setTolls is called after
 * construction.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class CheckTollsSuccess extends Success {

    boolean tolls;

    public CheckTollsSuccess() {
        super();
    }

    public boolean isTolls() {
        return tolls;
    }

    public void setTolls(boolean tolls) {
        this.tolls = tolls;
    }
}
