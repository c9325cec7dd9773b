/*
 * Connects the socket layer to the rest of the app. One shared instance owns a SocketHandler,
 * guards connect and disconnect with its connection state, and receives SocketHandler's callbacks.
 * Each callback is republished as an event. Connection results, ride requests and the lost,
 * expired and won outcomes go to the rest bus, while in-app notifications go to the UI bus after
 * mapping.
 */
package co.ralbelix.driver.data.repository.Socket;

import co.ralbelix.common.data.entities.mappers.InApp.InAppNotificationMapper;
import co.ralbelix.common.data.entities.responses.InApp.InAppNotification;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.State.State;
import co.ralbelix.driver.domain.models.RideRequestViewState;
import co.ralbelix.driver.domain.models.request.RequestExpired;
import co.ralbelix.driver.domain.models.request.RequestLost;
import co.ralbelix.driver.domain.models.request.RequestWon;
import co.ralbelix.driver.domain.models.socket.SocketConnectError;
import co.ralbelix.driver.domain.models.socket.SocketConnection;
import co.ralbelix.driver.domain.repository.SocketDatasource;

public class SocketRepository implements SocketDatasource, SocketCallbacks {

    private static SocketDatasource INSTANCE;
    private SocketHandler socketHandler;

    /**
     * Lazily creates the single instance on the first call; the private constructor prevents any
     * other.
     */
    public static SocketDatasource getInstance() {
        if(INSTANCE == null)
            INSTANCE = new SocketRepository();

        return INSTANCE;
    }

    private SocketRepository() {
        // Passes itself as the SocketCallbacks listener, so every result from the handler comes
        // back into the methods below.
        socketHandler = new SocketHandler(this);
    }

    /**
     * Connects the transport layer if it is not already connected
     */
    @Override
    public void connect() {

        // A second connect while the first attempt is still pending passes this check, because
        // isConnected stays false until a socket is stored. SocketHandler then closes the extra
        // socket if the first one is already live.
        if(!isConnected())
            socketHandler.connect();

    }
    /**
     * @return true if the socket is connected already else false
     */
    @Override
    public boolean isConnected() {
        return socketHandler.isConnected();
    }

    /**
     * Tries to disconnect transport layer only if is connected
     */
    @Override
    public void disconnect() {

        if(isConnected())
            socketHandler.disconnect();
    }

    @Override
    public void onConnected(SocketConnection connection) {
        BusProvider.getRestBusInstance().post(connection);
    }

    @Override
    public void onConnectError(SocketConnectError error) {

        BusProvider.getRestBusInstance().post(error);
    }

    @Override
    public void onNewRequestRide(RideRequestViewState rideRequestViewState) {
        BusProvider.getRestBusInstance().post(rideRequestViewState);
    }

    @Override
    public void onRequestLost(State state) {

        // Lost, expired and won each wrap the state's service together with the StateMapper
        // result. They differ only in the event class posted.
        RequestLost requestLost = new RequestLost(state.getService(),
                new StateMapper().transform(state));

        BusProvider.getRestBusInstance().post(requestLost);

    }

    @Override
    public void onRequestExpired(State state) {

        RequestExpired requestExpired = new RequestExpired(state.getService(),
                new StateMapper().transform(state));

        BusProvider.getRestBusInstance().post(requestExpired);
    }

    @Override
    public void onRequestWon(State state) {
        RequestWon requestWon = new RequestWon(state.getService(),
                new StateMapper().transform(state));

        BusProvider.getRestBusInstance().post(requestWon);
    }

    @Override
    public void onInAppReceived(InAppNotification payload) {
        // Unlike the other callbacks, this one goes to the UI bus and posts the mapped
        // notification rather than the raw payload.
        BusProvider.getUIBusInstance().post(new InAppNotificationMapper().transform(payload));
    }
}
