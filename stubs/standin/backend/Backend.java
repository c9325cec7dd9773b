/*
 * Stand-in for the ride-hailing backend that the app talks to (its REST API on pref "rest" and
 * the OAuth host). The real backend is not rebuilt: this is a plain HTTP server on 127.0.0.1
 * (a free port), one per JVM, with in-memory state. Nothing is canned: each answer is computed
 * from the request and the state it holds. Each area of the API adds its endpoints in its own class,
 * registered in start().
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** Computes the answer to one request from the request and the state. */
    public interface Route {
        Reply answer(Call call);
    }

    /** One request as the server received it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** The groups that the route's path pattern captured. */
        public final List<String> params = new ArrayList<>();
        /** The body's bytes as received (uploads). */
        public byte[] raw = new byte[0];

        Call(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.query = decode(rawQuery);
            this.form = body.contains("=") && !body.startsWith("{") && !body.startsWith("--") ? decode(body) : Collections.emptyMap();
        }

        /** The value of a form field, else of a query parameter. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The token of an "Authorization: Bearer" header, or null. */
        public String bearer() {
            String value = headers.get("authorization");
            return value != null && value.startsWith("Bearer ") ? value.substring(7) : null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " " + body;
        }
    }

    /** A status and a JSON body (or, with its own Content-Type header, another body). */
    public static final class Reply {
        public final int status;
        public final String json;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** A body of bytes (a file) sent in place of json, or null. */
        public byte[] bytes;

        public Reply(int status, Object body) {
            this.status = status;
            this.json = body instanceof String ? (String) body : GSON.toJson(body);
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        /** A web page: the title as heading, then each paragraph. */
        public static Reply page(String title, String... paragraphs) {
            StringBuilder page = new StringBuilder("<html><head><title>").append(escape(title))
                    .append("</title></head><body><h1>").append(escape(title)).append("</h1>");
            for (String paragraph : paragraphs) {
                page.append("<p>").append(escape(paragraph)).append("</p>");
            }
            Reply reply = new Reply(200, page.append("</body></html>").toString());
            reply.headers.put("Content-Type", "text/html; charset=utf-8");
            return reply;
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;");
        }

        /** The error shape the app's ErrorMapper reads: {"errors":[{"name","message"}]}. */
        public static Reply error(int status, String name, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("name", name);
            error.addProperty("message", message);
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return new Reply(status, body);
        }
    }

    static final Gson GSON = new Gson();
    private static Backend running;

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();
    /** Every request answered, oldest first. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** The drivers and what they hold. */
    public final Accounts accounts;
    /** The cities drivers sign up in (City: "id", "name"). */
    public final JsonArray cities = new JsonArray();
    /** The heat-map zones (Zone) a signed-in driver's token carries. */
    public final JsonArray zones = new JsonArray();
    /** The driver's status, the rides and their states. */
    public Rides rides;
    /** The push (socket.io) server that offers rides to the driver. */
    public Push push;
    /** Background reports, passenger flags and in-app actions (Service). */
    public Service service;
    /** While set, every request is answered 502, as a gateway does while the service behind it is down. */
    public volatile boolean unavailable;
    /** Emergency calls reported from rides (Safety). */
    public Safety safety;
    /** The hotspot queues and the drivers waiting in them (Queues). */
    public Queues queues;
    /** Surge percentages by heat-map zone and the zones' version (Surges). */
    public Surges surges;
    /**
     * The settings every token carries (the "settings" of /oauth2/token, SignIn.settings): they
     * switch the app's screens on; a test may change one, e.g. switch a screen off.
     */
    public JsonObject settings;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        accounts = new Accounts(url());
    }

    /** The one backend of this JVM, started on first use. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            SignIn.register(running);
            Incentives.register(running);
            running.rides = Rides.register(running);
            running.push = Push.start(running);
            Profile.register(running);
            Resources.register(running);
            Vehicles.register(running);
            Earnings.register(running);
            Privacy.register(running);
            Chat.register(running);
            Notifications.register(running);
            running.service = Service.register(running);
            running.safety = Safety.register(running);
            running.queues = Queues.register(running);
            running.surges = Surges.register(running);
            Documents.register(running);
            Pages.register(running);
            Places.register(running);
            running.settings = SignIn.settings(running);
        }
        return running;
    }

    /** This server's own address, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The push (socket.io) server's address that the token's settings give. */
    public String pushUrl() {
        return push.url();
    }

    /** Answers METHOD requests whose path matches pathPattern (a regex; groups become params). */
    public void route(String method, String pathPattern, Route route) {
        routes.add(new Object[]{method, Pattern.compile(pathPattern), route});
    }

    /** The last request with this method and a path that starts with pathPrefix, or null. */
    public Call last(String method, String pathPrefix) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call call = calls.get(i);
                if (call.method.equals(method) && call.path.startsWith(pathPrefix)) {
                    return call;
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), new String(raw, StandardCharsets.UTF_8));
        call.raw = raw;
        exchange.getRequestHeaders().forEach((name, values) -> call.headers.put(name.toLowerCase(), values.get(0)));
        Reply reply = unavailable ? Reply.error(502, "_BAD_GATEWAY_", "The service is unavailable") : null;
        // One call at a time: the app sends some calls at once (sign-in's account and competitor
        // apps), and an answer must not read the state while another call changes it.
        synchronized (this) {
            try {
                for (Object[] route : routes) {
                    Matcher matcher = ((Pattern) route[1]).matcher(call.path);
                    if (reply == null && route[0].equals(call.method) && matcher.matches()) {
                        for (int i = 1; i <= matcher.groupCount(); i++) {
                            call.params.add(matcher.group(i));
                        }
                        reply = ((Route) route[2]).answer(call);
                        break;
                    }
                }
                if (reply == null) {
                    reply = Reply.error(404, "_NOT_FOUND_", call.method + " " + call.path);
                }
            } catch (RuntimeException e) {
                reply = Reply.error(500, "_SERVER_ERROR_", String.valueOf(e));
            }
        }
        // Logged once answered: whoever sees the call also sees what it changed.
        calls.add(call);
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> decode(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
