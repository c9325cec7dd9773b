/*
 * Rewrites a server address once, in the constructor; getUri then returns the stored result
 * unchanged.
 */
package co.ralbelix.common.presentation.utils.sockets.koushikdutta.http;

import android.net.Uri;

public class AsyncHttpClient {

    /**
     * The socket.io 0.9 handshake address of a server: its scheme, host and port with the path
     * replaced by /socket.io/1/.
     */
    public static class SocketIORequest {
        private final String uri;

        public SocketIORequest(String uri) {
            this.uri = Uri.parse(uri).buildUpon().encodedPath("/socket.io/1/").build().toString();
        }

        public String getUri() {
            return uri;
        }
    }
}
