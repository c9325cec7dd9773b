/*
 * Part of the backend stand-in (see Backend): the driver's privacy preferences, reached through
 * the links that the account's "privacy" section gives (PATH below), with the privacy policy's
 * address. GET answers the toggles; POST takes the whole toggle list ([{"id","value",...}]) and
 * stores each value.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Privacy {

    public static final String PATH = "/driver/account/privacy/preferences";
    /** The toggles: {"id","label","description","value"}. */
    public static final List<JsonObject> TOGGLES = new CopyOnWriteArrayList<>();

    private Privacy() {
    }

    public static void addToggle(String id, String label, boolean value) {
        JsonObject toggle = Resources.object("id", id, "label", label, "description", label + ".");
        toggle.addProperty("value", value);
        TOGGLES.add(toggle);
    }

    /** The "privacy" section for the account: links to PATH on this backend, and the privacy policy's page (Pages). */
    public static JsonObject section(Backend backend) {
        JsonObject links = new JsonObject();
        links.add("getPreferences", Resources.object("href", backend.url() + PATH, "name", "getPreferences"));
        links.add("setPreferences", Resources.object("href", backend.url() + PATH, "name", "setPreferences"));
        JsonObject privacy = new JsonObject();
        privacy.add("links", links);
        privacy.addProperty("url", backend.url() + "/web/privacy");
        return privacy;
    }

    static void register(Backend backend) {
        backend.route("GET", PATH, call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonArray toggles = new JsonArray();
            TOGGLES.forEach(toggles::add);
            JsonObject body = new JsonObject();
            body.add("toggles", toggles);
            return Backend.Reply.ok(body);
        });
        backend.route("POST", PATH, call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            for (JsonElement sent : JsonParser.parseString(call.body).getAsJsonArray()) {
                for (JsonObject toggle : TOGGLES) {
                    if (toggle.get("id").equals(sent.getAsJsonObject().get("id"))) {
                        toggle.addProperty("value", sent.getAsJsonObject().get("value").getAsBoolean());
                    }
                }
            }
            return Backend.Reply.ok(new JsonObject());
        });
    }
}
