/*
 * Chooses two entries from an ordered list of State entries: a next active entry and a next
 * back-to-back entry, kept in two fields. Each choice takes the first entry that does not report
 * failure. Otherwise it takes the first entry whose id is absent from the given failed-id list.
 * The back-to-back choice also skips the active entry's id, so setCurrentStates picks the active
 * entry first. Later queries find the chosen entry with indexOf and inspect failed entries before
 * it.
 */
package co.ralbelix.driver.domain.models.State

import java.io.Serializable

class States(val states: List<State>) : Serializable {
    var nextActiveState: State
    var nextBackToBackState: State
    fun setCurrentStates(failedStatesList: ArrayList<String>) {
        setNextActiveState(failedStatesList)
        setNextBackToBackState(failedStatesList)
    }

    fun setNextActiveState(failedStatesList: ArrayList<String>) {
        for (state in states)
            if (!state.isFailed()) {
                state.setActive(true)
                nextActiveState.copy(state)
                return
            }
        // Every state has failed: fall back to the first one not already in the failed list
        for (state in states)
            // In this fallback, an entry that reports failure can still be chosen, as long as its
            // id is not in the list passed in.
            if (!failedStatesList.contains(state.getId())) {
                state.setActive(true)
                nextActiveState.copy(state)
                break
            }
    }

    val nonFailedStates: States
        get() {
            val nonFailedStates = ArrayList<State>()
            for (state in states)
                if (!state.isFailed()) nonFailedStates.add(state)
            return States(nonFailedStates)
        }

    fun hasStates(): Boolean = states.isNotEmpty()

    fun setNextBackToBackState(failedStatesList: ArrayList<String>) {
        // The field is reset first. If no entry qualifies, it stays a fresh State, which
        // hasBackToBackState tests with isFree.
        nextBackToBackState = State()
        for (state in states) if (!state.isFailed() && state.getId() != nextActiveState.getId()) {
            state.setActive(false)
            nextBackToBackState.copy(state)
            return
        }
        for (state in states) if (!failedStatesList.contains(state.getId()) && state.getId() != nextActiveState.getId()) {
            state.setActive(false)
            nextBackToBackState.copy(state)
            break
        }
    }

    fun hasBackToBackState(): Boolean = !nextBackToBackState.isFree()

    fun hasPreviousFailedState(): Boolean {
        // Example: with five entries and the chosen entry at index 3, entries 0 to 2 are checked.
        // If indexOf returns -1, the range is empty and the result is false.
        val nextStateIndex =
            if (hasBackToBackState()) states.indexOf(nextBackToBackState) else states.indexOf(
                nextActiveState
            )

        for (i in 0 until nextStateIndex)
            if (states[i].isFailed()) return true

        return false
    }

    val previousFailedStatesBookingIDs: ArrayList<String>
        get() {
            val previousFailedStatesBookingIDs = ArrayList<String>()

            val nextStateIndex =
                if (hasBackToBackState()) states.indexOf(nextBackToBackState) else states.indexOf(
                    nextActiveState
                )
            for (i in 0 until nextStateIndex) if (states[i].isFailed()) previousFailedStatesBookingIDs.add(
                states[i].getId()
            )
            return previousFailedStatesBookingIDs
        }

    init {
        nextActiveState = State()
        nextBackToBackState = State()
    }
}
