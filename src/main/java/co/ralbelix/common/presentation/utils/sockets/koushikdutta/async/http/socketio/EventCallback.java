/*
 * Receives each event packet on the client's Handler, once for every listener registered under
 * that event name.
 */
package co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio;

import org.json.JSONArray;

public interface EventCallback {
    /**
     * @param acknowledge non-null when the server asked for an acknowledgement of this event
     */
    void onEvent(String event, JSONArray arguments, Acknowledge acknowledge);
}
