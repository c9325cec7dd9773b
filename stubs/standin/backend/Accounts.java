/*
 * Part of the backend stand-in (see Backend): the drivers it knows, keyed by phone number, each
 * with its PIN, its current OAuth token and the documents the account endpoints answer with.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    public static final class Driver {
        public final String phone;
        public volatile String pin;
        public volatile String token;
        /** What GET /driver/account answers (GetDriverAccountDetailsResponse): "account", "vehicles", "driver_menu", ... */
        public final JsonObject details = new JsonObject();
        /** What GET /driver/statistics answers (DriverStatisticsResponse). */
        public final JsonObject statistics = new JsonObject();

        Driver(String phone, String pin, int id) {
            this.phone = phone;
            this.pin = pin;
            JsonObject account = new JsonObject();
            account.addProperty("id_driver", id);
            account.addProperty("phone_no", phone);
            details.add("account", account);
        }

        /** The "account" object of the details. */
        public JsonObject account() {
            return details.getAsJsonObject("account");
        }

        /** Gives the driver a new token and returns it. */
        public String newToken() {
            token = UUID.randomUUID().toString();
            return token;
        }
    }

    private final Map<String, Driver> byPhone = new ConcurrentHashMap<>();

    /** Adds (or replaces) the driver with this phone number and PIN. */
    public Driver add(String phone, String pin) {
        Driver driver = new Driver(phone, pin, byPhone.size() + 1);
        byPhone.put(phone, driver);
        return driver;
    }

    public Driver get(String phone) {
        return byPhone.get(phone);
    }

    /** The driver whose token the request carries ("Authorization: Bearer ..."), or null. */
    public Driver signedIn(Backend.Call call) {
        String token = call.bearer();
        for (Driver driver : byPhone.values()) {
            if (token != null && token.equals(driver.token)) {
                return driver;
            }
        }
        return null;
    }
}
