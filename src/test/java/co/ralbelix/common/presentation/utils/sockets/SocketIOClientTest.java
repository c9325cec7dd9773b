/*
 * Runs a SocketIOClient against a minimal socket.io server on a loopback ServerSocket, served from
 * a second thread. The server answers a plain HTTP handshake with a session line, then upgrades a
 * second connection to a websocket and sends a connect packet, one event and a close frame. Client
 * callbacks go through a Handler on the main looper, so the test pumps that looper until the event
 * has arrived and the client reports it is disconnected. It then checks the event and the request
 * lines the server thread logged in the shared REQUESTS buffer.
 */
package co.ralbelix.common.presentation.utils.sockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import co.ralbelix.common.presentation.utils.sockets.koushikdutta.async.http.socketio.SocketIOClient;
import co.ralbelix.common.presentation.utils.sockets.koushikdutta.http.AsyncHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketIOClientTest {
    /**
     * A StringBuffer because the server thread appends to it while the test thread reads it. It
     * holds one request line per request. It is static so the static server helpers can reach it.
     */
    private static final StringBuffer REQUESTS = new StringBuffer();

    @Test
    public void connectsReceivesEventAndSeesServerClose() throws Exception {
        // Port 0 lets the system choose a free port. A backlog of 2 fits the two connections the
        // client opens: the handshake, then the websocket.
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> serve(server)).start();
        SocketIOClient[] client = new SocketIOClient[1];
        String[] event = new String[2];
        // The client sends the type=driver query on both the handshake and the websocket request,
        // as the request log asserted below shows.
        String uri = new AsyncHttpClient.SocketIORequest("http://127.0.0.1:" + server.getLocalPort()).getUri() + "?type=driver";
        // The connect callback runs through the main-looper Handler, so client[0] is only set once
        // the looper is idled in the loop below.
        SocketIOClient.connect(uri, (ex, c) -> {
            assertNull(ex);
            client[0] = c;
            c.addListener("message", (name, args, ack) -> { event[0] = name; event[1] = args.toString(); });
        }, new Handler(Looper.getMainLooper()));

        // Up to 500 rounds of 10 ms, about 5 s. Because event[0] == null is tested first,
        // client[0] is only dereferenced after an event has arrived, and by then the connect
        // callback has set it.
        for (int i = 0; i < 500 && (event[0] == null || client[0].isConnected()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.close();
        assertEquals("message", event[0]);
        assertEquals("[{\"type\":\"ride.won\"}]", event[1]);
        assertFalse(client[0].isConnected());
        // The second request's path carries sid1, the session id taken from the handshake body
        // written in readKey.
        assertEquals("GET /socket.io/1/?type=driver HTTP/1.1\nGET /socket.io/1/websocket/sid1?type=driver HTTP/1.1\n", REQUESTS.toString());
    }

    /** socket.io 0.9 over a bare websocket: handshake, then "1::", one event and a close frame. */
    private static void serve(ServerSocket server) {
        // The first accepted connection is the plain handshake; the second accept below is the
        // websocket upgrade.
        try (Socket http = server.accept()) {
            readKey(http);
            Socket ws = server.accept();
            String key = readKey(ws);
            // This is the standard websocket accept value: SHA-1 of the client key joined to the
            // fixed websocket GUID, Base64-encoded into the 101 response below.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes());
            OutputStream out = ws.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes());
            // "1::" is the socket.io connect packet. "5:::" is an event packet whose JSON holds
            // the event name and its args array.
            for (String packet : new String[] {"1::", "5:::{\"name\":\"message\",\"args\":[{\"type\":\"ride.won\"}]}"}) {
                // 0x81 marks a final text frame. The second byte is an unmasked payload length,
                // which only holds lengths below 126; both packets are short ASCII strings, so
                // their char counts equal their byte counts.
                out.write(new byte[] {(byte) 0x81, (byte) packet.length()});
                out.write(packet.getBytes());
            }
            // 0x88 is a close frame with an empty payload. The loop after it drains input until
            // the client closes its end.
            out.write(new byte[] {(byte) 0x88, 0});
            while (ws.getInputStream().read() != -1) ;
            ws.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads a request head; a plain request (the handshake) is answered with the session line.
     * Returns the websocket key ("" for the handshake).
     */
    private static String readKey(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String key = "";
        // Logs the request line, for example "GET /socket.io/1/?type=driver HTTP/1.1".
        REQUESTS.append(in.readLine()).append('\n');
        // Reads header lines up to the blank line that ends the request head.
        for (String line; !(line = in.readLine()).isEmpty(); )
            if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        if (key.isEmpty())
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 20\r\n\r\nsid1:60:60:websocket".getBytes());
        return key;
    }
}
