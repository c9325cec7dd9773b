/*
 * Holds one shared socket handler that connects and disconnects the socket data source. It relays
 * connection, connect-error, ride-request, expired, lost and won events from the REST bus onto the
 * UI bus. The relay object is built once in the constructor, registered by connect and
 * unregistered by disconnect. The shouldRunDisconnect flag ties disconnectOnPause to later calls,
 * because its delayed check disconnects only if nothing has cleared the flag in the meantime.
 */
package co.ralbelix.driver.domain.interactors.Socket;

import android.os.Handler;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.repository.Socket.SocketRepository;
import co.ralbelix.driver.domain.models.RideRequestViewState;
import co.ralbelix.driver.domain.models.request.RequestExpired;
import co.ralbelix.driver.domain.models.request.RequestLost;
import co.ralbelix.driver.domain.models.request.RequestWon;
import co.ralbelix.driver.domain.models.socket.SocketConnectError;
import co.ralbelix.driver.domain.models.socket.SocketConnection;
import co.ralbelix.driver.domain.repository.SocketDatasource;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class SocketUseCase {

    private static SocketUseCase INSTANCE;
    private final Bus uiBus;
    private SocketDatasource dataSource;

    /**
     * Is true only while a disconnect started by disconnectOnPause is pending; connect, disconnect
     * and setShouldRunDisconnect(false) each cancel that disconnect by clearing the flag.
     */
    private boolean shouldRunDisconnect;

    private Object subscriber;

    public static SocketUseCase getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new SocketUseCase();
        }
        return INSTANCE;
    }

    private SocketUseCase() {
        uiBus = BusProvider.getUIBusInstance();
        dataSource = SocketRepository.getInstance();
        setSubscriber();
    }

    public void connect() {
        // The relay is registered before connecting so that it is already listening when the data
        // source posts a connection event.
        register();
        dataSource.connect();
        shouldRunDisconnect = false;
    }

    public boolean isConnected() {
        return dataSource.isConnected();
    }

    public void disconnect(){
        dataSource.disconnect();
        unregister();
        shouldRunDisconnect = false;
    }

    public void setShouldRunDisconnect(boolean shouldRunDisconnect) {
        this.shouldRunDisconnect = shouldRunDisconnect;
    }

    /**
     * A Handler built with no arguments binds to the calling thread's Looper, so this method must
     * be called on a thread that has one, such as the main thread.
     */
    public void disconnectOnPause(){
        shouldRunDisconnect = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a pause at t=0 sets the flag. If connect runs at t=60 s it clears the
                // flag, and the check at t=120 s does nothing. Otherwise the socket is
                // disconnected and the relay unregistered. A second pause at t=30 s schedules a
                // check at t=150 s, which finds the flag already cleared.
                if(dataSource.isConnected() && shouldRunDisconnect) {
                    dataSource.disconnect();
                    unregister();
                    shouldRunDisconnect = false;
                }
            }
        }, 120_000);
    }

    private void setSubscriber() {
        // Otto picks a handler by its parameter type, so each event class listed here is passed
        // unchanged to the UI bus.
        subscriber = new Object() {
            @Subscribe
            public void onConnected(SocketConnection connection) {
                post(connection);
            }

            @Subscribe
            public void onSocketConnectError(SocketConnectError e) {
                post(e);
            }

            @Subscribe
            public void onNewRequestRideCall(RideRequestViewState state) {
                post(state);
            }

            @Subscribe
            public void onRequestExpired(RequestExpired expired) {
                post(expired);
            }

            @Subscribe
            public void onRequestLost(RequestLost lost) {
                post(lost);
            }

            @Subscribe
            public void onRequestWon(RequestWon won) {
                post(won);
            }


        };
    }

    private void post(Object o) {
        uiBus.post(o);
    }



    private void register() {
        // Any exception from the bus is printed and swallowed, so a repeated register or
        // unregister does not reach the caller.
        try {
            BusProvider.getRestBusInstance().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void unregister() {
        try {
            BusProvider.getRestBusInstance().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
