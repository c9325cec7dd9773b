/*
 * Queues pending ride requests process-wide, keyed by id and served oldest first.
 */
package co.ralbelix.driver.domain.models

import java.util.LinkedHashMap

object RequestsHandler {
    private val requests = LinkedHashMap<String, RideRequestViewState>()

    fun add(request: RideRequestViewState) {
        // A repeated id replaces the request but keeps its queue position.
        requests[request.id] = request
    }

    fun remove(requestId: String): RideRequestViewState? {
        return requests.remove(requestId)
    }

    fun clear() {
        requests.clear()
    }

    fun hasNext(): Boolean {
        return requests.isNotEmpty()
    }

    fun next(): RideRequestViewState {
        // Peeks without removing; throws when empty, so call hasNext first.
        return requests.entries.first().value
    }
    fun size(): Int {
        return requests.size
    }
}
