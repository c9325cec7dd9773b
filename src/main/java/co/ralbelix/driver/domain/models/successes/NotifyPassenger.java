package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;
import co.ralbelix.driver.domain.models.State.State;

/**
 * Success result of notifying the passenger, with the ride state that followed.
 */
public class NotifyPassenger extends Success {

    private State state;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
