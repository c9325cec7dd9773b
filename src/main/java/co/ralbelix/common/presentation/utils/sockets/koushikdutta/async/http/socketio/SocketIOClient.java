/*
 * Each connect call makes one client, which moves through the handshake, the websocket opening and
 * the server's connect packet; settle is the single place where the connect phase ends and
 * connected changes. Incoming events travel through emit to listeners on the Handler's thread,
 * while heartbeats, acks and the disconnect go out through send on OkHttp's executor. There is no
 * reconnect: once settled with an error, the client stays disconnected.
 */
package co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio;

import android.net.Uri;
import android.os.Handler;

import co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.util.HashList;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import timber.log.Timber;

/**
 * socket.io 0.9 client (protocol 1). A GET on the handshake URL (…/socket.io/1/?query) answers
 * "session:heartbeatTimeout:closeTimeout:transports"; then packets "type:id:endpoint:data" run over
 * a websocket on …/socket.io/1/websocket/session. Network work runs on OkHttp threads; the connect
 * callback and the events are posted to the given Handler, where listeners are added too.
 * A disconnect, from either side or by a dead link, shows as isConnected() turning false.
 */
public class SocketIOClient {
    /**
     * Shared by every client; the websocket gets a clone, so its read timeout leaves this client
     * unchanged.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler handler;
    private final HashList<EventCallback> listeners = new HashList<>();
    /**
     * Non-null only until the connect phase ends; settle clears it, and onOpen reads a cleared
     * value as disconnect having already run.
     */
    private ConnectCallback connectCallback;
    /**
     * Written in onOpen on an OkHttp thread and read by send from any thread; it is null until the
     * socket opens, and until then send drops packets.
     */
    private volatile WebSocket webSocket;
    private volatile boolean connected;

    private SocketIOClient(Handler handler, ConnectCallback callback) {
        this.handler = handler;
        this.connectCallback = callback;
    }

    public static void connect(final String uri, ConnectCallback callback, Handler handler) {
        final SocketIOClient client = new SocketIOClient(handler, callback);
        try {
            HTTP.newCall(new Request.Builder().url(uri).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    client.settle(e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Example body: "abc:60:60:websocket,xhr-polling" gives session abc, a 60 s
                    // heartbeat timeout and a transport list that includes websocket.
                    String[] session = response.body().string().split(":");
                    if (!response.isSuccessful() || session.length < 4
                            || !Arrays.asList(session[3].split(",")).contains("websocket")) {
                        client.settle(new IOException("socket.io handshake refused: " + response.code()));
                        return;
                    }
                    OkHttpClient ws = HTTP.clone();
                    // The server sends a heartbeat within its heartbeat timeout; silence that long means a dead link.
                    ws.setReadTimeout(session[1].isEmpty() ? 0 : Long.parseLong(session[1]), TimeUnit.SECONDS);
                    // The new segments are added to the handshake URI's own path and its query is
                    // kept, so …/socket.io/1/?t=1 becomes …/socket.io/1/websocket/abc?t=1.
                    Uri url = Uri.parse(uri).buildUpon().appendEncodedPath("websocket").appendEncodedPath(session[0]).build();
                    WebSocketCall.create(ws, new Request.Builder().url(url.toString()).build()).enqueue(client.new Listener());
                }
            });
        } catch (IllegalArgumentException e) {
            client.settle(e);
        }
    }

    public void addListener(String event, EventCallback callback) {
        listeners.add(event, callback);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        // Settling first marks the client disconnected at once. If the socket has not opened yet,
        // send does nothing, and onOpen sends the disconnect packet when the socket does open.
        settle(new IOException("socket.io disconnected"));
        send("0::", true);
    }

    /**
     * Ends the connect phase once: a null exception marks the session connected; any later call
     * (close, failure, disconnect) marks it disconnected for good.
     */
    private synchronized void settle(final Exception e) {
        final ConnectCallback callback = connectCallback;
        // A repeated success, such as a second connect packet, returns here, so it cannot mark an
        // already disconnected client as connected again; a failure always goes on to set
        // connected to false.
        if (e == null && callback == null) return;
        connectCallback = null;
        connected = e == null;
        // Posted rather than called directly, so the callback runs on the Handler's thread even
        // when settle runs on an OkHttp thread.
        if (callback != null) handler.post(() -> callback.onConnectCompleted(e, e == null ? this : null));
    }

    private void send(final String packet, final boolean close) {
        final WebSocket ws = webSocket;
        if (ws == null) return;
        HTTP.getDispatcher().getExecutorService().execute(() -> {
            try {
                ws.sendMessage(RequestBody.create(WebSocket.TEXT, packet));
                if (close) ws.close(1000, null);
            } catch (IOException | IllegalStateException e) {
                Timber.w(e);
            }
        });
    }

    private void emit(final String event, final JSONArray arguments, final Acknowledge acknowledge) {
        handler.post(() -> {
            ArrayList<EventCallback> callbacks = listeners.get(event);
            if (callbacks == null) return;
            // Iterating over a copy lets a callback add listeners for the same event during
            // dispatch.
            for (EventCallback callback : new ArrayList<>(callbacks))
                callback.onEvent(event, arguments, acknowledge);
        });
    }

    private class Listener implements WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            webSocket = ws;
            synchronized (SocketIOClient.this) {
                // No callback left at open means disconnect() ran before the socket existed, so
                // its packet and close are sent now.
                if (connectCallback == null) send("0::", true);
            }
        }

        @Override
        public void onMessage(ResponseBody message) throws IOException {
            // A limit of 4 keeps any colons inside the JSON in the last part:
            // '5:3+::{"name":"a","args":[1]}' splits into 5, 3+, an empty endpoint and the JSON.
            String[] packet = message.string().split(":", 4);
            try {
                switch (packet[0]) {
                    case "0":
                        settle(new IOException("socket.io disconnected by server"));
                        webSocket.close(1000, null);
                        break;
                    case "1":
                        settle(null);
                        break;
                    case "2":
                        send("2::", false);
                        break;
                    case "5":
                        // Events that arrive before the connect packet or after a disconnect are
                        // dropped.
                        if (!connected) break;
                        JSONObject event = new JSONObject(packet[3]);
                        JSONArray args = event.optJSONArray("args");
                        // A trailing + asks for data with the ack. For id 3+, acknowledging with
                        // [2] sends '6:::3+[2]'. An empty id means no ack was asked for, so
                        // acknowledge is null.
                        String id = packet[1].replace("+", "");
                        emit(event.getString("name"), args != null ? args : new JSONArray(), id.isEmpty() ? null
                                : data -> send("6:::" + id + (data != null ? "+" + data : ""), false));
                        break;
                }
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                Timber.w(e, "Bad socket.io packet");
            }
        }

        @Override
        public void onPong(Buffer payload) {
        }

        @Override
        public void onFailure(IOException e, Response response) {
            settle(e);
        }

        @Override
        public void onClose(int code, String reason) {
            settle(new IOException("socket.io closed: " + code + " " + reason));
        }
    }
}
