/*
 * Part of the backend stand-in (see Backend): the signed-in driver's vehicles, i.e. the
 * "vehicles" of the account details. PUT /driver/vehicle/{id} changes the colour, Wi-Fi and
 * visibility radius of that vehicle; the colour preview answers the car picture that the backend
 * holds for the colour, if any.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Vehicles {

    /** Car pictures by colour id (the preview answers no car for other colours). */
    public static final Map<String, String> CAR_PICTURES = new ConcurrentHashMap<>();

    private Vehicles() {
    }

    static void register(Backend backend) {
        backend.route("GET", "/driver/account/picture/vehicle/preview", call -> {
            if (backend.accounts.signedIn(call) == null) {
                return SignIn.unauthorized();
            }
            JsonObject body = new JsonObject();
            String colorId = call.query.get("id_color");
            if (colorId != null && CAR_PICTURES.containsKey(colorId)) {
                body.addProperty("car", CAR_PICTURES.get(colorId));
            }
            return Backend.Reply.ok(body);
        });
        backend.route("PUT", "/driver/vehicle/([^/]+)", call -> {
            Accounts.Driver driver = backend.accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            JsonObject vehicle = find(driver, call.params.get(0));
            if (vehicle == null) {
                return Backend.Reply.error(404, "_VEHICLE_NOT_FOUND_", "No such vehicle");
            }
            String colorId = call.form.get("id_color");
            if (colorId != null) {
                JsonObject color = Resources.color(colorId);
                if (color == null) {
                    return Backend.Reply.error(400, "_INVALID_COLOR_", "No such colour");
                }
                vehicle.add("color", color.deepCopy());
            }
            JsonObject properties = child(vehicle, "properties");
            if (call.form.containsKey("wifi")) {
                JsonObject wifi = child(properties, "wifi");
                wifi.addProperty("enabled", Boolean.parseBoolean(call.form.get("wifi")));
                if (call.form.containsKey("wifi_psw")) {
                    wifi.addProperty("password", call.form.get("wifi_psw"));
                }
            }
            if (call.form.containsKey("max_visibility_radius")) {
                child(properties, "visibility_radius").addProperty("current", Integer.parseInt(call.form.get("max_visibility_radius")));
            }
            JsonObject body = new JsonObject();
            com.google.gson.JsonArray vehicles = new com.google.gson.JsonArray();
            vehicles.add(vehicle);
            body.add("vehicles", vehicles);
            return Backend.Reply.ok(body);
        });
    }

    private static JsonObject find(Accounts.Driver driver, String id) {
        if (!driver.details.has("vehicles")) {
            return null;
        }
        for (JsonElement vehicle : driver.details.getAsJsonArray("vehicles")) {
            if (id.equals(vehicle.getAsJsonObject().get("id_vehicle").getAsString())) {
                return vehicle.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }
}
