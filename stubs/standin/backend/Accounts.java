/*
 * Part of the backend stand-in (see Backend): the drivers it knows, keyed by phone number, each
 * with its PIN, its current OAuth token and the documents the account endpoints answer with.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    public static final class Driver {
        /** The phone number, which the driver may change (Accounts.changePhone). */
        public volatile String phone;
        public volatile String pin;
        public volatile String token;
        /** The verification code last sent by SMS, until the phone is verified. */
        public volatile String code;
        /** What GET /driver/account answers (GetDriverAccountDetailsResponse): "account", "vehicles", "driver_menu", ... */
        public final JsonObject details = new JsonObject();

        Driver(String phone, String pin, int id, String web) {
            this.phone = phone;
            this.pin = pin;
            JsonObject account = new JsonObject();
            account.addProperty("id_driver", id);
            account.addProperty("phone_no", phone);
            details.add("account", account);
            properties().addProperty("tc_accepted_at", java.time.Instant.now().toString());
            JsonObject name = new JsonObject();
            name.addProperty("first", "Driver");
            name.addProperty("last", String.valueOf(id));
            name.addProperty("formatted", "Driver " + id);
            JsonObject personal = new JsonObject();
            personal.add("name", name);
            personal.add("phone", Resources.object("prefix", "30", "no", phone));
            account.getAsJsonObject("profile").add("personal", personal);
            // The driver's id for in-app calls (the call SDK's user).
            account.getAsJsonObject("profile").addProperty("sinch_uid", "driver-" + id);
            // The services and languages the driver has opted for: none yet.
            account.getAsJsonObject("profile").add("services", new JsonArray());
            account.getAsJsonObject("profile").add("languages", new JsonArray());
            // An approved driver drives a registered taxi: its make and model, year and plates.
            JsonObject product = new JsonObject();
            product.addProperty("id", "1");
            product.addProperty("type", "taxi");
            product.addProperty("label", "Taxi");
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("id_vehicle", String.valueOf(id));
            vehicle.add("product", product);
            JsonObject model = Resources.object("id", "1", "name", "Toyota Prius");
            model.addProperty("year", 2018);
            vehicle.add("model", model);
            vehicle.addProperty("plates_no", String.format("IKA-%04d", id));
            vehicle.add("color", Resources.object("id", "1", "name", "Yellow", "hex", "#f2c200", "hex_text", "#000000"));
            vehicle.addProperty("is_selected", true);
            JsonArray vehicles = new JsonArray();
            vehicles.add(vehicle);
            details.add("vehicles", vehicles);
            details.add("documents", new JsonArray());
            details.add("optins", new JsonArray());
            details.add("ratings", new JsonObject());
            // The backend's web pages for this driver.
            JsonObject menu = new JsonObject();
            for (String page : new String[]{"registration_url", "contact_url", "helpdesk_url", "driver_bank_account",
                    "driver_change_soat", "driver_change_avatar", "driver_payment_methods", "driver_dynamic_pricing",
                    "driver_update_criminal", "driver_change_tag"}) {
                menu.addProperty(page, web + "/web/" + page + "?id_driver=" + id);
            }
            JsonObject balance = new JsonObject();
            balance.addProperty("href", web + "/web/balance?id_driver=" + id);
            balance.addProperty("name", "balance");
            menu.add("balance_url", balance);
            menu.add("service", new JsonObject());
            details.add("driver_menu", menu);
            // The bonuses (Incentives) and referral programmes are open to every driver.
            JsonObject incentives = new JsonObject();
            incentives.addProperty("bonuses_screen_enabled", true);
            incentives.addProperty("hide_weekly_calendar", false);
            details.add("driver_incentives", incentives);
            String code = "DRV" + id;
            JsonObject referrals = Resources.object("referral_code", code, "share_link", web + "/web/invite?code=" + code,
                    "referral_list_url", web + "/web/referrals?id_driver=" + id, "amount", "€10");
            referrals.addProperty("enabled", true);
            JsonArray apps = new JsonArray();
            apps.add("sms");
            apps.add("email");
            referrals.add("share_apps", apps);
            details.add("driver_referrals", referrals);
        }

        /** The "account" object of the details. */
        public JsonObject account() {
            return details.getAsJsonObject("account");
        }

        /** The account's "profile"."properties" (ProfileProperties: registration, terms, block and reject status). */
        public JsonObject properties() {
            if (!account().has("profile")) {
                account().add("profile", new JsonObject());
            }
            JsonObject profile = account().getAsJsonObject("profile");
            if (!profile.has("properties")) {
                profile.add("properties", new JsonObject());
            }
            return profile.getAsJsonObject("properties");
        }

        /** The account's "profile"."personal" (name, phone, e-mail). */
        public JsonObject personal() {
            properties();
            JsonObject profile = account().getAsJsonObject("profile");
            if (!profile.has("personal")) {
                profile.add("personal", new JsonObject());
            }
            return profile.getAsJsonObject("personal");
        }

        /** Gives the driver a new token and returns it. */
        public String newToken() {
            token = UUID.randomUUID().toString();
            return token;
        }
    }

    private final Map<String, Driver> byPhone = new ConcurrentHashMap<>();
    private final String web;

    Accounts(String web) {
        this.web = web;
    }

    /** Adds (or replaces) the driver with this phone number and PIN. */
    public Driver add(String phone, String pin) {
        Driver driver = new Driver(phone, pin, byPhone.size() + 1, web);
        byPhone.put(phone, driver);
        return driver;
    }

    public Driver get(String phone) {
        return byPhone.get(phone);
    }

    /** The driver's phone number becomes newPhone, on the account too. */
    public void changePhone(Driver driver, String newPhone) {
        byPhone.remove(driver.phone, driver);
        driver.phone = newPhone;
        driver.account().addProperty("phone_no", newPhone);
        driver.personal().add("phone", Resources.object("prefix", "30", "no", newPhone));
        byPhone.put(newPhone, driver);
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
