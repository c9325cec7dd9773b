/*
 * SocketIOClient builds each instance; a call sends one ack packet carrying the arguments' JSON.
 */
package co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio;

import org.json.JSONArray;

/**
 * Answers an event the server sent with a message id; the arguments (may be null) go back with it.
 */
public interface Acknowledge {
    void acknowledge(JSONArray arguments);
}
