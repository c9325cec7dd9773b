/*
 * Part of the backend stand-in (see Backend): the resource lists (/resource/*) that settings,
 * vehicle and payout screens pick from: vehicle colours, banks, driver languages, vehicle
 * services and the messages a driver can send a passenger. Tests fill the lists; each answer is
 * built from them.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Resources {

    /** Vehicle colours: {"id","name","hex","hex_text"}. */
    public static final List<JsonObject> COLORS = new CopyOnWriteArrayList<>();
    /** Banks: {"id","name"}. */
    public static final List<JsonObject> BANKS = new CopyOnWriteArrayList<>();
    /** Driver languages: {"iso","name"}; at first a few whose codes the app has flags for. */
    public static final List<JsonObject> LANGUAGES = new CopyOnWriteArrayList<>(List.of(
            object("iso", "gr", "name", "Greek"), object("iso", "en", "name", "English"),
            object("iso", "de", "name", "German"), object("iso", "fr", "name", "French")));
    /** Vehicle service names. */
    public static final List<String> SERVICES = new CopyOnWriteArrayList<>();
    /** Messages to the passenger: {"id","text","icon","abort"} (abort: the one sent when cancelling). */
    public static final List<JsonObject> DRIVER_MESSAGES = new CopyOnWriteArrayList<>();

    private Resources() {
    }

    public static void addColor(String id, String name, String hex, String hexText) {
        COLORS.add(object("id", id, "name", name, "hex", hex, "hex_text", hexText));
    }

    public static void addBank(String id, String name) {
        BANKS.add(object("id", id, "name", name));
    }

    public static void addLanguage(String iso, String name) {
        LANGUAGES.add(object("iso", iso, "name", name));
    }

    public static void addDriverMessage(String id, String text, String icon, boolean abort) {
        JsonObject message = object("id", id, "text", text, "icon", icon);
        message.addProperty("abort", abort);
        DRIVER_MESSAGES.add(message);
    }

    /** The colour with this id, or null. */
    static JsonObject color(String id) {
        for (JsonObject color : COLORS) {
            if (color.get("id").getAsString().equals(id)) {
                return color;
            }
        }
        return null;
    }

    static void register(Backend backend) {
        backend.route("GET", "/resource/vehicle_colors", call -> Backend.Reply.ok(answer("vehicle_colors")));
        backend.route("GET", "/resource/banks", call -> Backend.Reply.ok(answer("banks")));
        // GET /resource?embed=a,b answers the requested lists that this class holds.
        backend.route("GET", "/resource", call -> {
            String embed = call.query.get("embed");
            return Backend.Reply.ok(answer(embed == null ? new String[0] : embed.split(",")));
        });
    }

    private static JsonObject answer(String... names) {
        JsonObject body = new JsonObject();
        for (String name : names) {
            JsonArray list = new JsonArray();
            switch (name) {
                case "vehicle_colors": COLORS.forEach(list::add); break;
                case "banks": BANKS.forEach(list::add); break;
                case "driver_languages": LANGUAGES.forEach(list::add); break;
                case "vehicle_services": SERVICES.forEach(list::add); break;
                case "driver_messages": DRIVER_MESSAGES.forEach(list::add); break;
                default: continue;
            }
            // The app reads the driver messages under "list".
            body.add(name.equals("driver_messages") ? "list" : name, list);
        }
        return body;
    }

    static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
