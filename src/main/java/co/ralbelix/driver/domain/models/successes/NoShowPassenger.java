/*
 * Success result with one accepted flag, which starts false and changes only through setAccepted
 * or direct access from the same package.
 */
package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;

public class NoShowPassenger extends Success {

    boolean accepted = false;

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
