/*
 * Part of the backend stand-in (see Backend): the hotspot queues (e.g. at hotels) that drivers
 * nearby may join. Each queue keeps the plates of the drivers waiting in it, first in line first;
 * a driver's place and the plates of the driver ahead are computed from that line. A driver in
 * line who takes a passenger there starts the ride and leaves the line.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Queues {

    /** One hotspot queue: where it is, its radius in metres and how many drivers it takes. */
    public static final class Queue {
        public final String id;
        public final String name;
        public final double lat;
        public final double lng;
        public final int radius;
        public final int maxSlots;
        /** The plates of the drivers waiting, first in line first. */
        public final List<String> waiting = new CopyOnWriteArrayList<>();
        /** The plates of the drivers who started a ride from the queue, oldest first. */
        public final List<String> rides = new CopyOnWriteArrayList<>();

        Queue(String id, String name, double lat, double lng, int radius, int maxSlots) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.radius = radius;
            this.maxSlots = maxSlots;
        }
    }

    /** The queues by id. */
    public final Map<String, Queue> queues = new ConcurrentHashMap<>();

    private Queues() {
    }

    /** Adds an empty queue. */
    public Queue add(String id, String name, double lat, double lng, int radius, int maxSlots) {
        Queue queue = new Queue(id, name, lat, lng, radius, maxSlots);
        queues.put(id, queue);
        return queue;
    }

    /** A driver stands in line by the plates of their selected vehicle ("plates_no"), else their phone. */
    static String plates(Accounts.Driver driver) {
        for (JsonElement vehicle : driver.details.getAsJsonArray("vehicles")) {
            JsonObject object = vehicle.getAsJsonObject();
            if (object.has("plates_no") && object.has("is_selected") && object.get("is_selected").getAsBoolean()) {
                return object.get("plates_no").getAsString();
            }
        }
        return driver.phone;
    }

    /** The driver's place in the queue (BeatQueueStatusResponse / JoinBeatQueueResponse). */
    private static JsonObject place(Queue queue, String plates) {
        int index = queue.waiting.indexOf(plates);
        JsonObject answer = new JsonObject();
        answer.addProperty("id_queue", queue.id);
        answer.addProperty("position", index + 1);
        answer.addProperty("plates_no", index == 0 ? null : queue.waiting.get(index - 1));
        return answer;
    }

    private interface Action {
        Backend.Reply on(Queue queue, String plates);
    }

    /** Runs the action for the signed-in driver on the queue of the path; unknown queues are 404. */
    private Backend.Route forDriver(Backend backend, Action action) {
        return call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            Queue queue = queues.get(call.params.get(0));
            return queue == null ? Backend.Reply.error(404, "_NOT_FOUND_", "No queue " + call.params.get(0))
                    : action.on(queue, plates(driver));
        };
    }

    static Queues register(Backend backend) {
        Queues queues = new Queues();
        backend.route("GET", "/hotspot/queues", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonArray list = new JsonArray();
            for (Queue queue : queues.queues.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", queue.id);
                item.addProperty("name", queue.name);
                item.addProperty("latitude", queue.lat);
                item.addProperty("longitude", queue.lng);
                item.addProperty("radius", queue.radius);
                item.addProperty("occupied_slots", queue.waiting.size());
                item.addProperty("max_slots", queue.maxSlots);
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("queues", list);
            return Backend.Reply.ok(answer);
        });
        // Joining puts the driver last in line, unless they are in it already or it is full.
        backend.route("POST", "/hotspot/queue/([^/]+)/join", queues.forDriver(backend, (queue, plates) -> {
            synchronized (queue) {
                if (queue.waiting.contains(plates)) {
                    return Backend.Reply.error(400, "_DRIVER_ALREADY_IN_QUEUE_", "Already in the queue");
                }
                if (queue.waiting.size() >= queue.maxSlots) {
                    return Backend.Reply.error(400, "_QUEUE_ALREADY_FULL_", "The queue is full");
                }
                queue.waiting.add(plates);
                return Backend.Reply.ok(place(queue, plates));
            }
        }));
        backend.route("GET", "/hotspot/queue/([^/]+)/status", queues.forDriver(backend, (queue, plates) ->
                queue.waiting.contains(plates) ? Backend.Reply.ok(place(queue, plates))
                        : Backend.Reply.error(400, "_DRIVER_NOT_IN_QUEUE_", "Not in the queue")));
        backend.route("DELETE", "/hotspot/queue/([^/]+)/leave", queues.forDriver(backend, (queue, plates) ->
                queue.waiting.remove(plates) ? Backend.Reply.ok(new JsonObject())
                        : Backend.Reply.error(400, "_DRIVER_NOT_IN_QUEUE_", "Not in the queue")));
        backend.route("POST", "/hotspot/queue/([^/]+)/start_ride", queues.forDriver(backend, (queue, plates) -> {
            if (!queue.waiting.remove(plates)) {
                return Backend.Reply.error(400, "_DRIVER_NOT_IN_QUEUE_", "Not in the queue");
            }
            queue.rides.add(plates);
            return Backend.Reply.ok(new JsonObject());
        }));
        return queues;
    }
}
