/*
 * Part of the backend stand-in (see Backend): the push messages each driver has received (the
 * notifications inbox). Tests add messages to a driver; the list answers them newest first.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Notifications {

    /** Each driver's messages (PushItem: "id", "title", "message", "is_read", "ts"). */
    private static final Map<Accounts.Driver, List<JsonObject>> INBOX = new ConcurrentHashMap<>();

    private Notifications() {
    }

    /** Adds a message sent to the driver at ts (yyyy-MM-dd'T'HH:mm:ssZ). */
    public static void add(Accounts.Driver driver, String id, String title, String message, boolean read, String ts) {
        JsonObject item = Resources.object("id", id, "title", title, "message", message, "ts", ts);
        item.addProperty("is_read", read);
        INBOX.computeIfAbsent(driver, d -> new CopyOnWriteArrayList<>()).add(item);
    }

    static void register(Backend backend) {
        // All of the driver's messages on one page (no next-page links), newest first.
        backend.route("GET", "/driver/notifications/push", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            JsonArray items = new JsonArray();
            INBOX.getOrDefault(driver, List.of()).stream()
                    .sorted(Comparator.comparing((JsonObject item) -> item.get("ts").getAsString()).reversed())
                    .forEach(items::add);
            JsonObject meta = new JsonObject();
            meta.add("links", new JsonArray());
            JsonObject answer = new JsonObject();
            answer.add("meta", meta);
            answer.add("items", items);
            return Backend.Reply.ok(answer);
        });
    }
}
