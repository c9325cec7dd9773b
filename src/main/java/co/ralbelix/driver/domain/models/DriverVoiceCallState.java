/*
 * Extends the shared voice-call state with the id of an incoming caller and the last call event
 * received. isCalleeFromRide links the two by comparing that id with the inherited callee's Sinch
 * id.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.domain.models.SinchEvent;

public class DriverVoiceCallState extends VoiceCallState {
    private String incomingCallerId;
    private SinchEvent lastSinchEvent;

    public String getIncomingCallerId() {
        return incomingCallerId;
    }

    public void setIncomingCallerId(String incomingCallerId) {
        this.incomingCallerId = incomingCallerId;
    }

    public boolean hasIncomingCallerId() {
        // An empty string counts as no caller id, the same as null.
        return incomingCallerId != null && !incomingCallerId.isEmpty();
    }

    public boolean isCalleeFromRide() {
        return callee != null && incomingCallerId != null && incomingCallerId.equals(callee.getSinchId());
    }

    public SinchEvent getLastSinchEvent() {
        return lastSinchEvent;
    }

    public void setLastSinchEvent(SinchEvent lastSinchEvent) {
        this.lastSinchEvent = lastSinchEvent;
    }
}
