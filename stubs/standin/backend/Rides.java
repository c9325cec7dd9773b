/*
 * Part of the backend stand-in (see Backend): the driver's status and position, the rides it
 * offers to the driver, their states (request, towards, notify, ride, then ended or cancelled) and
 * the actions that move a ride from one state to the next; a claimed request awarded to the driver;
 * the driver's rides, a ride accepted during another queued after it; the passenger notified as the
 * driver nears the pickup when their settings notify automatically; the messages between the
 * driver and the passenger.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Rides {

    /** One ride the backend offers to the driver. */
    public static final class Ride {
        public final String id;
        public final String passenger;
        public final String pickup;
        /** Where the passenger goes, or null for a ride without a drop-off. */
        public final String dropoff;
        public final double fare;
        /**
         * The state type: "request" until accepted, then towards, notify, ride (en route), "ended";
         * "pre_notify" while queued after another ride of its driver, or while its passenger knows the
         * driver is close (approach); "claimed" for a request the driver accepted that is not yet
         * won, "won" once awarded until acknowledged, "withdrawn".
         */
        public volatile String type = "request";
        /** The phone of the driver whose ride it is (accepted or won), or null. */
        public volatile String driver;
        /** When it became its driver's ride, which orders the driver's rides. */
        volatile long taken;
        /** Why the ride failed ("cancelled": its passenger cancelled), or null. */
        public volatile String reason;
        /** The token of the last fare quoted for the ride's end, which ending it must send back. */
        public volatile String searchToken;
        /** The number of the safety kit's emergency call that the ride's states enable, or null for none. */
        public volatile String emergencyNumber;
        /** Whether the driver may mark tolls on the ride's fare (its states' properties.toll_fare). */
        public volatile boolean tolls;
        /** The passenger's phone number and, when their app takes in-app calls, their call id (sinch_uid), or null. */
        public volatile String passengerPhone;
        public volatile String passengerCallId;
        /** What the driver sent with each call to the passenger ("lat", "lng", "phone_no"), oldest first. */
        public final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
        /** What the driver sent when ending the ride ("search_token", "fare", "lat"...). */
        public final Map<String, String> ended = new ConcurrentHashMap<>();
        /** The messages the passenger got from the driver, oldest first. */
        public final List<String> messages = new CopyOnWriteArrayList<>();
        /** The messages the driver got from the passenger, oldest first. */
        public final List<String> fromPassenger = new CopyOnWriteArrayList<>();
        /** Why the driver cancelled the ride: what they sent ("report", "lat", "lng") or the cancelling message ("reason"). */
        public final Map<String, String> cancelled = new ConcurrentHashMap<>();

        Ride(String id, String passenger, String pickup, String dropoff, double fare) {
            this.id = id;
            this.passenger = passenger;
            this.pickup = pickup;
            this.dropoff = dropoff;
            this.fare = fare;
        }
    }

    /** Each driver's status as last set ("av" or "un"), by phone. */
    public final Map<String, String> status = new ConcurrentHashMap<>();
    /** Each driver's last reported position ("lat,lng"), by phone. */
    public final Map<String, String> positions = new ConcurrentHashMap<>();
    /** The minimum fare the status answer tells the driver. */
    public volatile double minFare = 3.5;
    /** The rides by id. */
    public final Map<String, Ride> rides = new ConcurrentHashMap<>();
    /** The fare per kilometre that the ongoing-fare answer computes with. */
    public volatile double farePerKm = 1.2;

    private final Backend backend;

    private Rides(Backend backend) {
        this.backend = backend;
    }

    /** Adds a ride for the driver to be offered. */
    public Ride add(String id, String passenger, String pickup, String dropoff, double fare) {
        Ride ride = new Ride(id, passenger, pickup, dropoff, fare);
        rides.put(id, ride);
        return ride;
    }

    /** The passenger cancels the ride: it fails, and the next poll of its state answers so. */
    public void passengerCancels(Ride ride) {
        ride.reason = "cancelled";
        ride.type = "failed";
        goOn(ride);
    }

    /** The passenger sends the driver a message, which the ride's state then carries. */
    public void passengerSends(Ride ride, String text) {
        ride.fromPassenger.add(text);
    }

    /**
     * The backend awards a claimed request to the driver: it is won, and the driver's socket gets
     * "ride.won" with its state; false if it is not claimed or the driver is not connected.
     */
    public boolean award(Accounts.Driver driver, Ride ride) {
        if (!ride.type.equals("claimed")) {
            return false;
        }
        ride.type = "won";
        ride.driver = driver.phone;
        return backend.push.send(driver, "ride.won", ride);
    }

    /** The ride becomes the driver's: towards its pickup, or queued (pre_notify) after a ride the driver has under way. */
    private void take(Ride ride, String phone) {
        boolean busy = false;
        for (Ride other : rides.values()) {
            busy |= other != ride && phone.equals(other.driver) && UNDER_WAY.contains(other.type);
        }
        ride.driver = phone;
        ride.taken = System.nanoTime();
        ride.type = busy ? "pre_notify" : "towards";
    }

    /**
     * Once a ride ends or is cancelled, the ride its driver has queued first (pre_notify) heads to
     * its pickup, unless another of their rides is still under way.
     */
    private void goOn(Ride over) {
        List<Ride> queued = List.of(held(over));
        if (queued.stream().noneMatch(other -> List.of("towards", "notify", "ride").contains(other.type))) {
            queued.stream().filter(other -> other.type.equals("pre_notify")).findFirst().ifPresent(next -> next.type = "towards");
        }
    }

    private static final List<String> UNDER_WAY = List.of("towards", "pre_notify", "notify", "ride");

    /** How far (km) from the pickup the passenger is told the driver is close, and that they are there. */
    private static final double CLOSE_KM = 0.5, THERE_KM = 0.05;

    /**
     * The position a driver's state poll sends. While their settings notify the passenger
     * automatically (auto_notify_enabled), the ride they head to becomes pre_notify (the passenger
     * knows they are close) once they are near its pickup, and notify once they are there, a step
     * a poll, each seen at the next poll.
     */
    private void approach(String phone, String lat, String lng) {
        positions.put(phone, lat + "," + lng);
        if (!backend.settings.getAsJsonObject("views").getAsJsonObject("notify").get("auto_notify_enabled").getAsBoolean()) {
            return;
        }
        double km = km(lat, lng);
        rides.values().stream().filter(ride -> phone.equals(ride.driver) && UNDER_WAY.contains(ride.type))
                .min(java.util.Comparator.comparingLong(ride -> ride.taken)).ifPresent(ride -> {
                    if (ride.type.equals("towards") && km <= CLOSE_KM) {
                        ride.type = "pre_notify";
                    } else if (ride.type.equals("pre_notify") && km <= THERE_KM) {
                        ride.type = "notify";
                    }
                });
    }

    /** The distance (km) from a position to the pickups, at 37.98,23.72. */
    private static double km(String lat, String lng) {
        return 111 * Math.hypot(Double.parseDouble(lat) - 37.98, Double.parseDouble(lng) - 23.72);
    }

    /**
     * The rides a state poll answers: a driver's rides under way, and failed ones until the driver
     * acknowledges them, in the order they became theirs; a ride of no driver alone until it ends.
     */
    private Ride[] held(Ride ride) {
        if (ride.driver == null) {
            return ride.type.equals("ended") ? new Ride[0] : new Ride[]{ride};
        }
        return rides.values().stream()
                .filter(other -> ride.driver.equals(other.driver) && (UNDER_WAY.contains(other.type)
                        || other.type.equals("failed") && !backend.service.acknowledged.contains(other.id)))
                .sorted(java.util.Comparator.comparingLong(other -> other.taken))
                .toArray(Ride[]::new);
    }

    /** The ride as a driver state (the "states" item of DriverResponse); pickups are at 37.98,23.72. */
    public JsonObject state(Ride ride) {
        JsonObject amount = new JsonObject();
        amount.addProperty("amount", ride.fare);
        amount.addProperty("formatted", String.format(java.util.Locale.ROOT, "%.2f", ride.fare));
        JsonObject receipt = new JsonObject();
        receipt.add("ride_fare_without_promo", amount);
        receipt.add("total", amount);
        JsonObject booking = new JsonObject();
        booking.addProperty("eta", 4);
        booking.addProperty("distance", 1.5);
        booking.add("origin", place(ride.pickup, 37.98, 23.72));
        if (ride.dropoff != null) {
            booking.add("destination", place(ride.dropoff, 37.95, 23.70));
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("name", ride.passenger);
        customer.addProperty("phone", ride.passengerPhone);
        if (ride.passengerCallId != null) {
            customer.addProperty("sinch_uid", ride.passengerCallId);
            JsonObject permissions = new JsonObject();
            permissions.addProperty("microphone", true);
            customer.add("permissions", permissions);
        }
        JsonObject properties = new JsonObject();
        properties.addProperty("countdown", 20);
        properties.addProperty("toll_fare", ride.tolls);
        JsonObject payload = new JsonObject();
        payload.add("receipt", receipt);
        payload.add("booking", booking);
        payload.add("customer", customer);
        payload.add("properties", properties);
        payload.addProperty("reason", ride.reason);
        // The passenger's messages, the latest first (the one the ride screen shows).
        JsonArray fromPassenger = new JsonArray();
        for (int i = ride.fromPassenger.size() - 1; i >= 0; i--) {
            JsonObject message = new JsonObject();
            message.addProperty("id", ride.id + "-" + (i + 1));
            message.addProperty("text", ride.fromPassenger.get(i));
            fromPassenger.add(message);
        }
        payload.add("messages", fromPassenger);
        if (ride.emergencyNumber != null) {
            JsonObject emergencyCall = new JsonObject();
            emergencyCall.addProperty("enabled", true);
            emergencyCall.addProperty("phone_number", ride.emergencyNumber);
            JsonObject safetyKit = new JsonObject();
            safetyKit.add("emergency_call", emergencyCall);
            payload.add("safety_kit", safetyKit);
        }
        JsonObject state = new JsonObject();
        state.addProperty("id", ride.id);
        // The service (the ride the /service/{id} actions name) that a won, lost or expired request carries.
        state.addProperty("service", ride.id);
        state.addProperty("type", ride.type);
        state.add("payload", payload);
        return state;
    }

    private static JsonObject place(String address, double lat, double lng) {
        JsonObject position = new JsonObject();
        position.addProperty("lat", lat);
        position.addProperty("lng", lng);
        JsonObject place = new JsonObject();
        place.addProperty("address", address);
        place.add("position", position);
        return place;
    }

    private JsonObject states(Ride... rides) {
        JsonArray list = new JsonArray();
        for (Ride ride : rides) {
            list.add(state(ride));
        }
        JsonObject answer = new JsonObject();
        answer.add("states", list);
        return answer;
    }

    /** Moves the ride to the next state and answers it ("state", as the ride actions read it); an unknown ride is 404. */
    private Backend.Reply move(Backend.Call call, String from, String to) {
        Ride ride = rides.get(call.params.get(0));
        if (ride == null) {
            return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
        }
        if (!ride.type.equals(from)) {
            return Backend.Reply.error(409, "_WRONG_STATE_", "The ride is " + ride.type);
        }
        ride.type = to;
        JsonObject answer = new JsonObject();
        answer.add("state", state(ride));
        return Backend.Reply.ok(answer);
    }

    /**
     * The request the signed-in driver accepted, or won and acknowledges, becomes their ride
     * (take); answers 303 to its state.
     */
    private Backend.Reply taken(Backend.Call call, String from) {
        Accounts.Driver driver = backend.accounts.signedIn(call);
        if (driver == null) {
            return SignIn.unauthorized();
        }
        Ride ride = rides.get(call.params.get(0));
        if (ride == null) {
            return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
        }
        if (!ride.type.equals(from) || from.equals("won") && !driver.phone.equals(ride.driver)) {
            return Backend.Reply.error(409, "_WRONG_STATE_", "The ride is " + ride.type);
        }
        take(ride, driver.phone);
        Backend.Reply redirect = new Backend.Reply(303, new JsonObject());
        redirect.headers.put("Location", backend.url() + "/service/state/" + ride.id + "/@");
        return redirect;
    }

    /** Answers a signed-in driver's request with the route, any other with 401. */
    private static Backend.Route signedIn(Accounts accounts, Backend.Route route) {
        return call -> accounts.signedIn(call) == null ? SignIn.unauthorized() : route.answer(call);
    }

    static Rides register(Backend backend) {
        Rides rides = new Rides(backend);
        Accounts accounts = backend.accounts;
        backend.route("POST", "/driver/status/(av|un)", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            // A blocked driver cannot go online: the error is named by the block's type.
            JsonObject block = driver.properties().getAsJsonObject("block_status");
            if (block != null && call.params.get(0).equals("av")) {
                return Backend.Reply.error(403, block.get("type").getAsString(), block.get("reason").getAsString());
            }
            rides.status.put(driver.phone, call.params.get(0));
            JsonObject ride = new JsonObject();
            ride.addProperty("min_fare", rides.minFare);
            JsonObject properties = new JsonObject();
            properties.add("ride", ride);
            JsonObject answer = new JsonObject();
            answer.add("properties", properties);
            return Backend.Reply.ok(answer);
        });
        backend.route("POST", "/geo/position/@([-0-9.]+),([-0-9.]+)", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            rides.positions.put(driver.phone, call.params.get(0) + "," + call.params.get(1));
            return Backend.Reply.ok(new JsonObject());
        });
        // The requests the driver accepted that are not yet won.
        backend.route("GET", "/service/requests/accepted", signedIn(accounts, call -> {
            JsonArray items = new JsonArray();
            for (Ride ride : rides.rides.values()) {
                if (ride.type.equals("claimed")) {
                    items.add(rides.state(ride));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Backend.Reply.ok(answer);
        }));
        backend.route("DELETE", "/service/requests/accepted", signedIn(accounts, call -> {
            for (Ride ride : rides.rides.values()) {
                if (ride.type.equals("claimed")) {
                    ride.type = "withdrawn";
                }
            }
            return Backend.Reply.ok(new JsonObject());
        }));
        backend.route("POST", "/service/request/([^/]+)/acknowledge_request", signedIn(accounts, call ->
                rides.rides.containsKey(call.params.get(0)) ? Backend.Reply.ok(new JsonObject())
                        : Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0))));
        // Accepting answers 303 to the ride's state, which the app then follows.
        backend.route("POST", "/service/request/([^/]+)/acc", call -> rides.taken(call, "request"));
        // Acknowledging a request won answers as accepting does.
        backend.route("POST", "/service/request/([^/]+)/acknowledge_won", call -> rides.taken(call, "won"));
        backend.route("POST", "/service/request/([^/]+)/(rej|not)", signedIn(accounts, call -> rides.move(call, "request", call.params.get(1))));
        // Any of the driver's rides answers all of them: once one ends, the next goes on. The
        // driver's position, when the poll sends it, moves their ride after the answer (approach).
        backend.route("GET", "/service/state/([^/]+)/@(?:([-0-9.]+),([-0-9.]+))?.*", signedIn(accounts, call -> {
            Ride ride = rides.rides.get(call.params.get(0));
            if (ride == null) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
            }
            Backend.Reply reply = Backend.Reply.ok(rides.states(rides.held(ride)));
            if (ride.driver != null && call.params.get(1) != null) {
                rides.approach(ride.driver, call.params.get(1), call.params.get(2));
            }
            return reply;
        }));
        // The driver calls the passenger: the call is kept on the ride, to its passenger's number only.
        backend.route("POST", "/service/([^/]+)/driver/call", signedIn(accounts, call -> {
            Ride ride = rides.rides.get(call.params.get(0));
            if (ride == null) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
            }
            if (ride.passengerPhone == null || !ride.passengerPhone.equals(call.form.get("phone_no"))) {
                return Backend.Reply.error(400, "_WRONG_PHONE_", "Not the ride's passenger");
            }
            ride.calls.add(call.form);
            return Backend.Reply.ok(new JsonObject());
        }));
        backend.route("POST", "/service/([^/]+)/driver/notify", signedIn(accounts, call -> rides.move(call, "towards", "notify")));
        backend.route("POST", "/service/([^/]+)/driver/start", signedIn(accounts, call -> rides.move(call, "notify", "ride")));
        // The ongoing fare: the ride's fare plus the distance from the pickup to where the driver
        // is; its search token is what ending the ride must send.
        backend.route("GET", "/service/fare/booking/([^/]+)/@([-0-9.]+),([-0-9.]+)", signedIn(accounts, call -> {
            Ride ride = rides.rides.get(call.params.get(0));
            if (ride == null) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride " + call.params.get(0));
            }
            double fare = Math.round((ride.fare + km(call.params.get(1), call.params.get(2)) * rides.farePerKm) * 100) / 100.0;
            ride.searchToken = ride.id + "@" + fare;
            JsonObject amount = new JsonObject();
            amount.addProperty("amount", fare);
            amount.addProperty("formatted", String.format(java.util.Locale.ROOT, "%.2f", fare));
            JsonObject route = new JsonObject();
            route.add("ridefare", amount);
            route.add("payable", amount);
            route.add("total", amount);
            JsonObject details = new JsonObject();
            details.add("route", route);
            JsonObject serviceFare = new JsonObject();
            serviceFare.addProperty("search_token", ride.searchToken);
            serviceFare.add("details", details);
            JsonObject answer = new JsonObject();
            answer.add("service_fare", serviceFare);
            return Backend.Reply.ok(answer);
        }));
        // Ending needs the last quoted fare's token when the ride was quoted.
        backend.route("POST", "/service/([^/]+)/driver/end", signedIn(accounts, call -> {
            Ride ride = rides.rides.get(call.params.get(0));
            if (ride != null && ride.searchToken != null && !ride.searchToken.equals(call.form.get("search_token"))) {
                return Backend.Reply.error(400, "_SEARCH_TOKEN_EXPIRED_", "The fare has changed");
            }
            Backend.Reply reply = rides.move(call, "ride", "ended");
            if (reply.status == 200) {
                ride.ended.putAll(call.form);
                rides.goOn(ride);
            }
            return reply;
        }));
        // A message from the backend's list (Resources.DRIVER_MESSAGES) goes to the passenger of a
        // ride under way; the one meant for cancelling ("abort") cancels the ride with it as reason.
        backend.route("POST", "/service/([^/]+)/driver/message", signedIn(accounts, call -> {
            Ride ride = rides.rides.get(call.params.get(0));
            if (ride == null || !UNDER_WAY.contains(ride.type)) {
                return Backend.Reply.error(404, "_NOT_FOUND_", "No ride under way " + call.params.get(0));
            }
            for (JsonObject message : Resources.DRIVER_MESSAGES) {
                if (message.get("id").getAsString().equals(call.form.get("id_message"))) {
                    ride.messages.add(message.get("text").getAsString());
                    if (message.get("abort").getAsBoolean()) {
                        ride.type = "cancelled";
                        ride.cancelled.put("reason", message.get("text").getAsString());
                        rides.goOn(ride);
                    }
                    return Backend.Reply.ok(new JsonObject());
                }
            }
            return Backend.Reply.error(400, "_INVALID_MESSAGE_", "No message " + call.form.get("id_message"));
        }));
        // The driver cancels a ride before it starts, reporting the passenger or not ("report").
        backend.route("POST", "/service/([^/]+)/driver/cancel", signedIn(accounts, call -> {
            Ride ride = rides.rides.get(call.params.get(0));
            Backend.Reply reply = ride != null && ride.type.equals("towards") ? rides.move(call, "towards", "cancelled")
                    : rides.move(call, "notify", "cancelled");
            if (reply.status == 200) {
                ride.cancelled.putAll(call.form);
                rides.goOn(ride);
            }
            return reply;
        }));
        return rides;
    }
}
