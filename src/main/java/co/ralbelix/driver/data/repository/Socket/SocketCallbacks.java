/*
 * Callbacks through which SocketHandler reports connection results and decoded server messages.
 * SocketRepository implements them and forwards each one as a bus event. SocketHandler's internal
 * handler calls them on the main looper, once per recognised message type.
 */
package co.ralbelix.driver.data.repository.Socket;

import co.ralbelix.common.data.entities.responses.InApp.InAppNotification;
import co.ralbelix.driver.data.entities.responses.State.State;
import co.ralbelix.driver.domain.models.RideRequestViewState;
import co.ralbelix.driver.domain.models.socket.SocketConnectError;
import co.ralbelix.driver.domain.models.socket.SocketConnection;

public interface SocketCallbacks {

    void onConnected(SocketConnection connection);

    void onConnectError(SocketConnectError error);

    void onNewRequestRide(RideRequestViewState rideRequestViewState);

    void onRequestLost(State state);

    void onRequestExpired(State state);

    void onRequestWon(State state);

    void onInAppReceived(InAppNotification payload);
}
