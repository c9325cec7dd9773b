/*
 * Part of the backend stand-in (see Backend): the place search the ride screen's address search
 * asks of the Google geocoding and Foursquare hosts, which the app reads from the system
 * properties "geocoding" and "foursquare" (the tests and the launcher point them at this server,
 * standin.host.Host). Both answer from a small list of places: geocoding (/maps/api/geocode/json)
 * the places whose address or name holds every word of the "address" asked, Foursquare
 * (/v2/venues/search) those whose name holds every word of the "query", within "radius" metres
 * of "ll".
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Places {

    /** One place: its name, address and position, and its Foursquare category. */
    public static final class Place {
        public final String name;
        public final String street;
        public final String number;
        public final String postalCode;
        public final String city;
        public final double lat;
        public final double lng;
        public final String category;

        public Place(String name, String street, String number, String postalCode, String city, double lat, double lng, String category) {
            this.name = name;
            this.street = street;
            this.number = number;
            this.postalCode = postalCode;
            this.city = city;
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
            new Place("Acropolis Museum", "Dionysiou Areopagitou", "15", "11742", "Athens", 37.9684, 23.7286, MUSEUM),
            new Place("National Archaeological Museum", "28is Oktovriou", "44", "10682", "Athens", 37.9890, 23.7327, MUSEUM),
            new Place("Hotel Grande Bretagne", "Vasileos Georgiou A", "1", "10564", "Athens", 37.9759, 23.7348, HOTEL),
            new Place("Athens International Airport", "Attiki Odos", "1", "19019", "Spata", 37.9364, 23.9445, AIRPORT)));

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

    private static JsonObject component(String name, String type) {
        JsonObject component = Resources.object("long_name", name, "short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        component.add("types", types);
        return component;
    }

    private static JsonObject position(Place place) {
        JsonObject position = new JsonObject();
        position.addProperty("lat", place.lat);
        position.addProperty("lng", place.lng);
        return position;
    }

    static void register(Backend backend) {
        backend.route("GET", "/maps/api/geocode/json", call -> {
            JsonArray results = new JsonArray();
            for (Place place : PLACES) {
                if (matches(place.address() + " " + place.postalCode + " " + place.city + " " + place.name, call.query.get("address"))) {
                    JsonArray components = new JsonArray();
                    components.add(component(place.number, "street_number"));
                    components.add(component(place.street, "route"));
                    components.add(component(place.city, "locality"));
                    components.add(component(place.postalCode, "postal_code"));
                    components.add(component("Greece", "country"));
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
                    categories.add(Resources.object("id", place.category));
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
