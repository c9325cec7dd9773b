/*
 * Part of the backend stand-in (see Backend): surge pricing by heat-map zone. The zones are the
 * backend's (Backend.zones, at version zonesVersion); the surge of each zone is a percentage. The
 * surge heat-maps answer only a driver whose zones are at the current version, others are told
 * their zones are outdated and fetch them again.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Surges {

    /** The version of the backend's heat-map zones (last_version). */
    public volatile String zonesVersion = "1";
    /** The surge percentage of each zone, by zone id. */
    public final Map<String, Integer> amounts = new ConcurrentHashMap<>();

    private Surges() {
    }

    /** A zone's fill colour (RRGGBB with alpha first, no "#"): stronger as the surge grows. */
    static String fill(int amount, boolean night) {
        String alpha = amount >= 30 ? "99" : "66";
        return alpha + (night ? "8b2a0b" : "ee5a23");
    }

    static Surges register(Backend backend) {
        Surges surges = new Surges();
        backend.route("GET", "/service/surge/heatmaps", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            if (!surges.zonesVersion.equals(call.query.get("last_heatmap_version_datetime"))) {
                return Backend.Reply.error(409, "_OUTDATED_ZONES_", "The heat-map zones have changed");
            }
            JsonArray zones = new JsonArray();
            for (JsonElement element : backend.zones) {
                JsonObject zone = element.getAsJsonObject();
                Integer amount = surges.amounts.get(zone.get("id_zone").getAsString());
                if (amount == null) {
                    continue;
                }
                JsonObject colors = new JsonObject();
                colors.addProperty("normal_mode", fill(amount, false));
                colors.addProperty("night_mode", fill(amount, true));
                JsonObject surge = new JsonObject();
                surge.addProperty("amount", amount);
                surge.addProperty("id_city", zone.get("id_city").getAsString());
                surge.addProperty("id_zone", zone.get("id_zone").getAsString());
                surge.addProperty("zone_name", zone.has("name") ? zone.get("name").getAsString() : "");
                surge.add("colors", colors);
                zones.add(surge);
            }
            JsonObject list = new JsonObject();
            list.add("districts", new JsonArray());
            list.add("zones", zones);
            JsonObject answer = new JsonObject();
            answer.add("surge_list", list);
            return Backend.Reply.ok(answer);
        });
        // The zones as they are now; a driver at another version replaces theirs (force_purge).
        backend.route("GET", "/resource/heatmap/zones", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonObject zones = new JsonObject();
            zones.addProperty("force_purge", !surges.zonesVersion.equals(call.query.get("last_heatmap_version_datetime")));
            zones.add("zones", backend.zones);
            zones.add("deleted", new JsonArray());
            zones.addProperty("last_version", surges.zonesVersion);
            JsonObject answer = new JsonObject();
            answer.add("heatmap_zones", zones);
            return Backend.Reply.ok(answer);
        });
        return surges;
    }
}
