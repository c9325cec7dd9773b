/*
 * Part of the backend stand-in (see Backend): the safety kit. A ride's states carry its emergency
 * number (Rides.Ride.emergencyNumber); after calling it the driver reports the call, which is
 * kept by ride.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Safety {

    /** The rides (id_booking) whose driver reported an emergency call, oldest first. */
    public final List<String> emergencyCalls = new CopyOnWriteArrayList<>();

    private Safety() {
    }

    static Safety register(Backend backend) {
        Safety safety = new Safety();
        // Only a ride the backend knows, whose states offer the emergency call, can report one.
        backend.route("POST", "/service/emergency", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            Rides.Ride ride = backend.rides.rides.get(String.valueOf(call.param("id_booking")));
            if (ride == null || ride.emergencyNumber == null) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride with an emergency call " + call.param("id_booking"));
            }
            safety.emergencyCalls.add(ride.id);
            return Backend.Reply.ok(new JsonObject());
        });
        return safety;
    }
}
