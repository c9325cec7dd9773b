/*
 * Part of the backend stand-in (see Backend): what the driver reports besides rides (Rides): the
 * app going to the background, flagged passengers, in-app campaign actions, the install's
 * attribution, the positions recorded during a ride, failed ride states seen. Each request's form
 * is kept by driver, ride or campaign, for tests to read back.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Service {

    /** Each driver's last reported app state ("background", "lat", "lng"), by phone. */
    public final Map<String, Map<String, String>> background = new ConcurrentHashMap<>();
    /** The rides whose passenger the driver flagged, with the driver's position sent ("lat", "lng"). */
    public final Map<String, Map<String, String>> flagged = new ConcurrentHashMap<>();
    /** Campaign ids the driver opted into through an in-app action, with the form it sent. */
    public final Map<String, Map<String, String>> optIns = new ConcurrentHashMap<>();
    /** Each driver's install attribution as sent (by phone). */
    public final Map<String, Map<String, String>> attributions = new ConcurrentHashMap<>();
    /** The positions (CachedLocation) the driver recorded during each ride, by ride id, oldest first. */
    public final Map<String, JsonArray> ridePositions = new ConcurrentHashMap<>();
    /** The rides whose failed state the driver acknowledged. */
    public final Set<String> acknowledged = ConcurrentHashMap.newKeySet();

    private Service() {
    }

    static Service register(Backend backend) {
        Service service = new Service();
        // In-app action "web": the app posts its params to the action's own URL.
        backend.route("POST", "/campaigns/([^/]+)/optin/?", call -> {
            service.optIns.put(call.params.get(0), call.form);
            return Backend.Reply.ok(Map.of("id_campaign", call.params.get(0), "opted_in", true));
        });
        backend.route("POST", "/analytics/driver/track_background", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            service.background.put(driver.phone, call.form);
            return Backend.Reply.ok(new com.google.gson.JsonObject());
        });
        // Flagging a passenger: only a ride the backend knows (Rides) can be flagged.
        backend.route("POST", "/service/([^/]+)/driver/flag", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            if (!backend.rides.rides.containsKey(call.params.get(0))) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
            }
            service.flagged.put(call.params.get(0), call.form);
            return Backend.Reply.ok(new com.google.gson.JsonObject());
        });
        backend.route("POST", "/analytics/attribution/tune", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            service.attributions.put(driver.phone, call.form);
            return Backend.Reply.ok(new JsonObject());
        });
        // Positions and failed states belong to a ride the backend knows (Rides).
        backend.route("POST", "/geo/booking/([^/]+)/positions", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            if (!backend.rides.rides.containsKey(call.params.get(0))) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
            }
            service.ridePositions.computeIfAbsent(call.params.get(0), id -> new JsonArray())
                    .addAll(JsonParser.parseString(call.body).getAsJsonArray());
            return Backend.Reply.ok(new JsonObject());
        });
        backend.route("PUT", "/service/state/([^/]+)/failed/acknowledge", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            if (!backend.rides.rides.containsKey(call.params.get(0))) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
            }
            service.acknowledged.add(call.params.get(0));
            return Backend.Reply.ok(new JsonObject());
        });
        return service;
    }
}
