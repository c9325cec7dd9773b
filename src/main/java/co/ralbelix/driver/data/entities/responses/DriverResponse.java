/*
 * Gson-read response base that subclasses such as UpdateVehicleResponse extend; it holds two
 * independent ways a ride state can arrive.
 */
package co.ralbelix.driver.data.entities.responses;

import co.ralbelix.common.data.entities.responses.TBResponse;
import co.ralbelix.driver.data.entities.responses.State.State;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Base of the driver API responses: the ride states the call returns, plus the single state the
 * older endpoints still send under "state". Both stay null when absent.
 */
public class DriverResponse extends TBResponse {

    private List<State> states;

    /**
     * Maps the JSON key state. A response may fill states, state, both or neither, so callers
     * check each one.
     */
    @SerializedName("state")
    private State legacyState;

    public List<State> getStates() {
        return states;
    }

    public State getLegacyState() {
        return legacyState;
    }
}
