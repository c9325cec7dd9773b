/*
 * Part of the backend stand-in (see Backend): the push messages each driver has received (the
 * notifications inbox). Tests add messages to a driver; the list answers them newest first, reading
 * one marks it read. The badges count the unread messages and tell of an unread blog post and of a
 * balance the driver owes.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Notifications {

    /** Each driver's messages (PushItem: "id", "title", "message", "is_read", "ts"). */
    private static final Map<Accounts.Driver, List<JsonObject>> INBOX = new ConcurrentHashMap<>();
    /** The drivers (by phone) who have read the blog (POST /analytics/driver/track_read_blog). */
    public static final Set<String> BLOG_READ = ConcurrentHashMap.newKeySet();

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
        backend.route("POST", "/callback/notification/push/([^/]+)", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            for (JsonObject item : INBOX.getOrDefault(driver, List.of())) {
                if (item.get("id").getAsString().equals(call.params.get(0))) {
                    item.addProperty("is_read", true);
                    return Backend.Reply.ok(new JsonObject());
                }
            }
            return Backend.Reply.error(404, "_NOT_FOUND_", "No message " + call.params.get(0));
        });
        backend.route("POST", "/analytics/driver/track_read_blog", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            BLOG_READ.add(driver.phone);
            return Backend.Reply.ok(new JsonObject());
        });
        // The badges (Badge: "type", "notify", "count", "properties").
        backend.route("GET", "/driver/notifications/badges", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            long unread = INBOX.getOrDefault(driver, List.of()).stream().filter(item -> !item.get("is_read").getAsBoolean()).count();
            JsonArray badges = new JsonArray();
            badges.add(badge("unread_push", unread > 0, (int) unread));
            badges.add(badge("unread_blog_post", !BLOG_READ.contains(driver.phone), 0));
            JsonObject payment = badge("pending_payment", Earnings.balance < 0, 0);
            JsonObject amount = Resources.object("formatted", Earnings.format(-Earnings.balance));
            amount.addProperty("amount", -Earnings.balance);
            JsonObject properties = Resources.object("due_date", Earnings.today.plusDays(7).toString());
            properties.add("amount", amount);
            payment.add("properties", properties);
            badges.add(payment);
            badges.add(badge("unread_referral", false, 0));
            JsonObject answer = new JsonObject();
            answer.add("badges", badges);
            return Backend.Reply.ok(answer);
        });
    }

    private static JsonObject badge(String type, boolean notify, int count) {
        JsonObject badge = Resources.object("type", type);
        badge.addProperty("notify", notify);
        badge.addProperty("count", count);
        return badge;
    }
}
