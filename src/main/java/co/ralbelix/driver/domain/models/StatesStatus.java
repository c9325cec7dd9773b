/*
 * Keeps the most recent States in one process-wide instance, which is created on the first
 * getInstance call. Because the constructor is private, getInstance is the only way to reach that
 * instance.
 */
package co.ralbelix.driver.domain.models;

import co.ralbelix.driver.domain.models.State.States;

/**
 * Singleton class used to save state of last States.
 */
public class StatesStatus {
    private static StatesStatus INSTANCE;
    private States lastStates;

    public static StatesStatus getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatesStatus();
        }
        return INSTANCE;
    }

    private StatesStatus() {
    }

    public void setLastStates(States event) {
        lastStates = event;
    }

    public States getLastStates() {
        return lastStates;
    }

    public boolean hasStates() {
        // Short-circuits on null, so both an unset value and an empty list give false.
        return lastStates != null && lastStates.getStates().size() > 0;
    }
}
