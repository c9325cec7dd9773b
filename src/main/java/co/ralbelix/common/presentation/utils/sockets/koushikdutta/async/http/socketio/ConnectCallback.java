/*
 * Runs on the Handler passed to SocketIOClient.connect, never on a network thread.
 */
package co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio;

/**
 * Called once per connect: with the client when the server confirmed the session, or with the
 * exception that stopped it (the client is then null).
 */
public interface ConnectCallback {
    void onConnectCompleted(Exception ex, SocketIOClient client);
}
