/*
 * Opens a socket.io connection to the push server configured in preferences and turns its results
 * into SocketCallbacks calls on the main thread. connect() builds a query URI from the stored
 * push, token and rest values, retries one failed attempt after four seconds, and keeps only the
 * first live socket. Connection results and each incoming "message" event are packed into Message
 * objects and sent to MessageHandler. MessageHandler runs on the main looper, parses message JSON
 * into MessageReceivedRaw and dispatches by its type.
 */
package co.ralbelix.driver.data.repository.Socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import co.ralbelix.common.presentation.utils.PhoneUtils;
import co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio.Acknowledge;
import co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio.ConnectCallback;
import co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio.EventCallback;
import co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio.SocketIOClient;
import co.ralbelix.common.presentation.utils.sockets.koushikdutta.http.AsyncHttpClient;
import co.ralbelix.driver.data.entities.responses.State.MessageReceivedRaw;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.models.socket.SocketConnectError;
import co.ralbelix.driver.domain.models.socket.SocketConnection;
import co.ralbelix.driver.presentation.components.DriverApplication;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SocketHandler {
    private static final String MESSAGE = "message";
    /**
     * These are Message.what codes sent from this class to MessageHandler. They are a separate set
     * from the ride codes declared inside MessageHandler, even where the numbers coincide.
     */
    private static final int SOCKET_CONNECTED = 0;
    private static final int SOCKET_CONNECT_ERROR = 3;
    private static final int SOCKET_MESSAGE = 2;

    private SocketIOClient socket;
    private MessageHandler messageHandler;
    /**
     * Because this is static, the retry count is shared by every SocketHandler instance. It is
     * reset only when a second failure makes connect() give up.
     */
    private static int connectRetries = 0;
    private static final int RETRIES_THRESHOLD = 1;
    private String push;
    private String token;
    private String rest;

    private Handler connectRetryHandler;
    private Runnable connectRetryRunnable;
    /**
     * Created on the thread that constructs this object, so it uses that thread's looper; that
     * thread must have a Looper or construction throws. It is handed to SocketIOClient.connect
     * together with the connect callback.
     */
    private Handler socketHandler;

    SocketHandler(SocketCallbacks listener) {
        messageHandler = new MessageHandler(listener);
        socketHandler = new Handler();

    }

    public void connect() {

        // The three values are read on every call, so a connect after a preference change uses the
        // new server and token. They are kept in fields for the bundle sent on success.
        push = SharedPrefsRepository.getInstance().getStringFromPreferences("push");
        token = SharedPrefsRepository.getInstance().getStringFromPreferences("Token");
        rest = SharedPrefsRepository.getInstance().getStringFromPreferences("rest");

        // The request is built from push before any port is appended below. The appended port
        // therefore appears only in the push value later reported in the SocketConnection.
        AsyncHttpClient.SocketIORequest request =
                new AsyncHttpClient.SocketIORequest(push);

        // A value with no colon at all gets a default port. For example, "example.com" becomes
        // "example.com:80", while a colon-free value containing "https" gets ":443" instead.
        if (!push.contains(":")) {
            if (push.contains("https"))
                push += ":443";
            else
                push += ":80";
        }
        String connectionUri = request.getUri() +
                "?type=" + "driver" +
                "&token=" + token +
                "&device=a_" + PhoneUtils.getUDIDIMEI(DriverApplication.getInstance().getApplicationContext()) +
                "&api=" + rest +
                "&version=2";

        SocketIOClient.connect(connectionUri,
                new ConnectCallback() {
                    @Override
                    public void onConnectCompleted(Exception ex, SocketIOClient socket) {

                        if (ex != null) {
                            // RETRIES_THRESHOLD is 1. A first failure (counter 0) schedules one
                            // retry in 4000 ms, and the counter becomes 1 once that retry starts.
                            // If the retry also fails, the counter goes back to 0, a connect error
                            // is sent to the UI and any live socket is closed.
                            if (connectRetries < RETRIES_THRESHOLD) {
                                Timber.w(ex);
                                // Cancels a retry still pending from an earlier failure, so this
                                // handler never has two delayed connects queued.
                                if (connectRetryHandler != null && connectRetryRunnable != null)
                                    connectRetryHandler.removeCallbacks(connectRetryRunnable);
                                connectRetryHandler = new Handler();
                                connectRetryRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        connect();
                                        connectRetries++;
                                    }
                                };
                                connectRetryHandler.postDelayed(connectRetryRunnable, 4000);
                            } else {
                                connectRetries = 0;
                                Timber.i("Socket disconnected");
                                sendMessageToUI(SOCKET_CONNECT_ERROR, null);
                                disconnect();
                            }
                            return;
                        }

                        Timber.i("Socket connected");

                        // The listener is attached to the new socket before the check below, so it
                        // is added in both branches.
                        socket.addListener(MESSAGE, messageCallback);
                        // If a connected socket is already held, the new one is closed and the old
                        // one kept. The success message is sent either way.
                        if (SocketHandler.this.socket != null && SocketHandler.this.socket.isConnected()) {
                            socket.disconnect();
                        } else {
                            SocketHandler.this.socket = socket;
                        }

                        // The bundle carries push with any appended port, plus token and rest, so
                        // MessageHandler can rebuild a SocketConnection on the main thread.
                        Bundle bundle = new Bundle();
                        bundle.putString("push", push);
                        bundle.putString("token", token);
                        bundle.putString("rest", rest);

                        sendMessageToUI(SOCKET_CONNECTED, bundle);
                    }
                },
                socketHandler);
    }


    /**
     * The parameter named connected is simply the what code. Targeting messageHandler makes
     * sendToTarget queue the message on the main looper rather than on the calling thread.
     */
    private void sendMessageToUI(int connected, Bundle data) {
        Message message = new Message();
        message.what = connected;
        if (data != null)
            message.setData(data);
        message.setTarget(messageHandler);
        message.sendToTarget();
    }

    /**
     * The socket field stays set after closing, so isConnected() afterwards depends on the
     * socket's own reported state.
     */
    void disconnect() {
        if (isConnected()) {
            Timber.i("Socket disconnected");
            socket.disconnect();
        }
    }

    boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    private EventCallback messageCallback = new EventCallback() {
        @Override
        public void onEvent(String event, JSONArray arguments, Acknowledge acknowledge) {

            // Only "message" events with at least one argument are forwarded. The whole argument
            // array is sent as JSON text, and MessageHandler later uses only its first element.
            if (event.equals(MESSAGE) && arguments.length() > 0) {
                Bundle data = new Bundle();
                data.putString(MESSAGE, arguments.toString());
                sendMessageToUI(SOCKET_MESSAGE, data);
            }
        }
    };

    /**
     * Static, so it holds no reference to the outer SocketHandler and reaches outside code only
     * through the listener.
     */
    private static class MessageHandler extends Handler {
        private static final String RIDE_REQUEST = "ride.request";
        private static final String RIDE_LOST = "ride.lost";
        private static final String RIDE_EXPIRED = "ride.expired";
        private static final String RIDE_WON = "ride.won";
        private static final String INAPP_NOTIFICATION = "inapp";

        /**
         * Internal codes used only to route inside processMessage; they are never placed in a
         * Message.
         */
        private static final int SOCKET_REQUEST = 0;
        private static final int SOCKET_LOST = 1;
        private static final int SOCKET_EXPIRED = 2;
        private static final int SOCKET_WON = 3;
        private static final int SOCKET_INAPP_NOTIFICATION = 4;

        private SocketCallbacks listener;

        private MessageHandler(SocketCallbacks listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message message) {


            if (message.what == SOCKET_CONNECTED) {

                // The bundle's push, rest and token are the values captured in connect() when this
                // socket succeeded.
                Bundle data = message.getData();
                SocketConnection connection = new SocketConnection();
                connection.setPush(data.getString("push"));
                connection.setRest(data.getString("rest"));
                connection.setToken(data.getString("token"));

                Timber.i("Socket connected:\n\tPush: %s\n\tRest: %s", connection.getPush(), connection.getRest());

                listener.onConnected(connection);


            } else if (message.what == SOCKET_CONNECT_ERROR) {
                Timber.i("Socket Connect Error");
                listener.onConnectError(new SocketConnectError());


            } else if (message.what == SOCKET_MESSAGE) {

                JSONObject rejobj;
                try {
                    String value = message.getData().getString(MESSAGE);
                    Timber.i("Socket Received: %s", value);
                    // The first element of the argument array must be a JSON object. Otherwise a
                    // JSONException is caught here, its stack trace is printed and the message is
                    // dropped.
                    JSONObject obj = new JSONArray(value).getJSONObject(0);
                    rejobj = obj;
                    receiveNewMessage(new Gson().fromJson(rejobj.toString(), MessageReceivedRaw.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        void receiveNewMessage(MessageReceivedRaw messageReceivedRaw) {

            processMessage(messageReceivedRaw);
        }

        void processMessage(MessageReceivedRaw messageReceivedRaw) {
            String type = messageReceivedRaw.getType();

            int ridetype;
            // Maps the type string to a code. Any type not listed gets -1, which no case in the
            // next switch matches, so that message is dropped without a callback.
            switch (type) {
                case RIDE_REQUEST:
                    ridetype = SOCKET_REQUEST;
                    break;
                case RIDE_LOST:
                    ridetype = SOCKET_LOST;
                    break;
                case RIDE_EXPIRED:
                    ridetype = SOCKET_EXPIRED;
                    break;
                case RIDE_WON:
                    ridetype = SOCKET_WON;
                    break;
                case INAPP_NOTIFICATION:
                    ridetype = SOCKET_INAPP_NOTIFICATION;
                    break;
                default:
                    ridetype = -1;
            }

            switch (ridetype) {
                case SOCKET_REQUEST:
                    requestCall(messageReceivedRaw);
                    break;
                case SOCKET_LOST:
                    lostCall(messageReceivedRaw);
                    break;
                case SOCKET_WON:
                    wonCall(messageReceivedRaw);
                    break;
                case SOCKET_EXPIRED:
                    requestExpired(messageReceivedRaw);
                    break;
                case SOCKET_INAPP_NOTIFICATION:
                    inappReceived(messageReceivedRaw);
                    break;
            }
        }


        private void requestCall(MessageReceivedRaw messageReceivedRaw) {
            // Stamps the receipt time, in milliseconds since the epoch, onto the view state at
            // dispatch time on the main thread.
            long timestamp = System.currentTimeMillis();
            listener.onNewRequestRide(messageReceivedRaw.toRideRequestViewState(timestamp)
            );
        }


        /**
         * Lost, won and expired messages pass on only the embedded State, while in-app messages
         * pass on only the payload.
         */
        private void lostCall(MessageReceivedRaw messageReceivedRaw) {
            listener.onRequestLost(messageReceivedRaw.getState());

        }


        private void wonCall(MessageReceivedRaw messageReceivedRaw) {
            listener.onRequestWon(messageReceivedRaw.getState());

        }


        private void requestExpired(MessageReceivedRaw messageReceivedRaw) {
            listener.onRequestExpired(messageReceivedRaw.getState());
        }

        private void inappReceived(MessageReceivedRaw messageReceivedRaw) {
            listener.onInAppReceived(messageReceivedRaw.getPayload());
        }
    }
}
