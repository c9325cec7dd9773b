package co.ralbelix.driver.domain.models.successes;

import co.ralbelix.common.domain.models.successes.Success;
import co.ralbelix.driver.domain.models.State.State;

/**
 * Success result of starting a ride, with the ride state that followed.
 */
public class StartRide extends Success {

    private State state;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
