/*
 * Carries one integer type over a bus; only the constructor sets it, and there is no setter.
 */
package co.ralbelix.common.domain.models;

/**
 * Bus event for a Sinch call change: 1 progressing, 2 established, 3 ended unanswered, 4 denied,
 * 5 hung up.
 */
public class SinchEvent {

    private int type;

    public SinchEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
