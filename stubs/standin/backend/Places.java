/*
 * Part of the backend stand-in (see Backend): the place search the ride screen's address search
 * asks of the Google geocoding and Foursquare hosts, which the app reads from the system
 * properties "geocoding" and "foursquare" (the tests and the launcher point them at this server,
 * standin.host.Host). Both answer from a small list of places: geocoding (/maps/api/geocode/json)
 * the places whose address or name holds every word of the "address" asked, Foursquare
 * (/v2/venues/search) those whose name holds every word of the "query", within "radius" metres
 * of "ll". Routing is not rebuilt: directions (/maps/api/directions/json, which the app posts) are
 * one route with one leg and one step, the straight way from "origin" to "destination", its
 * instructions naming a toll when one of the toll points (TOLLS, empty at first) lies within 100
 * metres of it.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Places {

    /** One place: its name, address (with its area, if any) and position, and its Foursquare category. */
    public static final class Place {
        public final String name;
        public final String street;
        public final String number;
        public final String postalCode;
        public final String city;
        public final String area;
        public final double lat;
        public final double lng;
        public final String category;

        public Place(String name, String street, String number, String postalCode, String city, String area, double lat, double lng, String category) {
            this.name = name;
            this.street = street;
            this.number = number;
            this.postalCode = postalCode;
            this.city = city;
            this.area = area;
            this.lat = lat;
            this.lng = lng;
            this.category = category;
        }

        String address() {
            return street + " " + number;
        }
    }

    private static final String MUSEUM = "4bf58dd8d48988d181941735";
    private static final String HOTEL = "4bf58dd8d48988d1fa931735";
    private static final String AIRPORT = "4bf58dd8d48988d1ed931735";

    /** The places searched, in Athens at first. */
    public static final List<Place> PLACES = new CopyOnWriteArrayList<>(List.of(
            new Place("Acropolis Museum", "Dionysiou Areopagitou", "15", "11742", "Athens", "Makrygianni", 37.9684, 23.7286, MUSEUM),
            new Place("National Archaeological Museum", "28is Oktovriou", "44", "10682", "Athens", "Exarchia", 37.9890, 23.7327, MUSEUM),
            new Place("Hotel Grande Bretagne", "Vasileos Georgiou A", "1", "10564", "Athens", "Syntagma", 37.9759, 23.7348, HOTEL),
            new Place("Athens International Airport", "Attiki Odos", "1", "19019", "Spata", null, 37.9364, 23.9445, AIRPORT)));

    /** The toll points ({lat, lng}) a route passing within 100 metres of meets; a test fills it. */
    public static final List<double[]> TOLLS = new CopyOnWriteArrayList<>();

    private Places() {
    }

    /** Whether text holds every word of query, in any case. */
    private static boolean matches(String text, String query) {
        for (String word : String.valueOf(query).toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!text.toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject component(String name, String... type) {
        JsonObject component = Resources.object("long_name", name, "short_name", name);
        JsonArray types = new JsonArray();
        for (String each : type) {
            types.add(each);
        }
        component.add("types", types);
        return component;
    }

    private static JsonObject position(Place place) {
        JsonObject position = new JsonObject();
        position.addProperty("lat", place.lat);
        position.addProperty("lng", place.lng);
        return position;
    }

    /** The points' position, as the Google polyline format encodes it: each the change from the last, in 1e-5 degrees. */
    private static String polyline(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; value >= 0x20; value >>= 5) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    /** Whether a toll point lies within 100 metres of the straight way from a to b (metres on a plane around a). */
    private static boolean passesToll(double[] a, double[] b) {
        double scale = Math.cos(Math.toRadians(a[0]));
        double dx = (b[1] - a[1]) * scale;
        double dy = b[0] - a[0];
        for (double[] toll : TOLLS) {
            double px = (toll[1] - a[1]) * scale;
            double py = toll[0] - a[0];
            double along = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
            if (111_320 * Math.hypot(px - along * dx, py - along * dy) <= 100) {
                return true;
            }
        }
        return false;
    }

    private static double[] point(String latLng) {
        String[] parts = String.valueOf(latLng).split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    static void register(Backend backend) {
        backend.route("POST", "/maps/api/directions/json", call -> {
            double[] origin = point(call.query.get("origin"));
            double[] destination = point(call.query.get("destination"));
            JsonObject step = Resources.object("html_instructions", passesToll(origin, destination) ? "Head on, <b>toll road</b>" : "Head on");
            step.add("polyline", Resources.object("points", polyline(origin, destination)));
            JsonArray steps = new JsonArray();
            steps.add(step);
            JsonObject leg = new JsonObject();
            leg.add("steps", steps);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            JsonArray routes = new JsonArray();
            routes.add(route);
            JsonObject answer = Resources.object("status", "OK");
            answer.add("routes", routes);
            return Backend.Reply.ok(answer);
        });
        backend.route("GET", "/maps/api/geocode/json", call -> {
            JsonArray results = new JsonArray();
            for (Place place : PLACES) {
                if (matches(place.address() + " " + place.postalCode + " " + place.city + " " + place.name, call.query.get("address"))) {
                    JsonArray components = new JsonArray();
                    components.add(component(place.number, "street_number"));
                    components.add(component(place.street, "route"));
                    if (place.area != null) {
                        // As Google gives an area: its general types first.
                        components.add(component(place.area, "political", "sublocality", "sublocality_level_1"));
                    }
                    components.add(component(place.city, "locality", "political"));
                    components.add(component(place.postalCode, "postal_code"));
                    components.add(component("Greece", "country", "political"));
                    JsonObject geometry = Resources.object("location_type", "ROOFTOP");
                    geometry.add("location", position(place));
                    JsonObject result = Resources.object("formatted_address", place.address() + ", " + place.postalCode + " " + place.city,
                            "place_id", "place-" + PLACES.indexOf(place));
                    result.add("address_components", components);
                    result.add("geometry", geometry);
                    JsonArray types = new JsonArray();
                    types.add("street_address");
                    result.add("types", types);
                    results.add(result);
                }
            }
            JsonObject answer = Resources.object("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
            answer.add("results", results);
            return Backend.Reply.ok(answer);
        });
        backend.route("GET", "/v2/venues/search", call -> {
            String[] center = String.valueOf(call.query.get("ll")).split(",");
            double lat = Double.parseDouble(center[0]);
            double lng = Double.parseDouble(center[1]);
            double radius = Double.parseDouble(call.query.getOrDefault("radius", "50000"));
            JsonArray venues = new JsonArray();
            for (Place place : PLACES) {
                double metres = 111_320 * Math.hypot(place.lat - lat, (place.lng - lng) * Math.cos(Math.toRadians(lat)));
                if (matches(place.name, call.query.get("query")) && metres <= radius) {
                    JsonObject location = Resources.object("address", place.address(), "postalCode", place.postalCode, "city", place.city);
                    location.addProperty("lat", place.lat);
                    location.addProperty("lng", place.lng);
                    JsonArray categories = new JsonArray();
                    JsonObject category = Resources.object("id", place.category);
                    if (MUSEUM.equals(place.category)) {
                        // A museum's category has an icon; the others have none.
                        category.add("icon", Resources.object("prefix", backend.url() + "/icons/museum_", "suffix", ".png"));
                    }
                    categories.add(category);
                    JsonObject venue = Resources.object("name", place.name);
                    venue.add("location", location);
                    venue.add("categories", categories);
                    venues.add(venue);
                }
            }
            JsonObject response = new JsonObject();
            response.add("venues", venues);
            JsonObject answer = new JsonObject();
            answer.add("response", response);
            return Backend.Reply.ok(answer);
        });
    }
}
