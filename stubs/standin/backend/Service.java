/*
 * Part of the backend stand-in (see Backend): what the driver reports besides rides (Rides): the
 * app going to the background, flagged passengers, in-app campaign actions. Each request's form
 * is kept by driver, ride or campaign, for tests to read back.
 */
package standin.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Service {

    /** Each driver's last reported app state ("background", "lat", "lng"), by phone. */
    public final Map<String, Map<String, String>> background = new ConcurrentHashMap<>();
    /** The rides whose passenger the driver flagged, with the driver's position sent ("lat", "lng"). */
    public final Map<String, Map<String, String>> flagged = new ConcurrentHashMap<>();
    /** Campaign ids the driver opted into through an in-app action, with the form it sent. */
    public final Map<String, Map<String, String>> optIns = new ConcurrentHashMap<>();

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
        return service;
    }
}
