/*
 * Part of the backend stand-in (see Backend): signing in, the OAuth token and the settings it
 * carries, the driver's account, statistics and cities.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SignIn {

    private static final Random CODES = new Random();

    private SignIn() {
    }

    static void register(Backend backend) {
        Accounts accounts = backend.accounts;
        Set<String> guestTokens = ConcurrentHashMap.newKeySet();

        // The client-credentials grant gives a guest token; the password grant (phone and PIN)
        // a driver's token. Either carries the settings and what "embed" asks for.
        backend.route("POST", "/oauth2/token", call -> {
            String token;
            String username = call.param("username");
            if (username == null) {
                token = UUID.randomUUID().toString();
                guestTokens.add(token);
            } else {
                Accounts.Driver driver = accounts.get(username);
                if (driver == null || driver.pin == null || !driver.pin.equals(call.param("password"))) {
                    return Backend.Reply.error(400, "_INVALID_CREDENTIALS_", "The phone number or the PIN is wrong");
                }
                token = driver.newToken();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", 3600);
            answer.add("settings", backend.settings);
            String embed = String.valueOf(call.query.get("embed"));
            if (embed.contains("resource/cities")) {
                answer.add("cities", backend.cities);
            }
            if (embed.contains("resource/heatmap_zones")) {
                JsonObject zones = new JsonObject();
                zones.addProperty("force_purge", !backend.surges.zonesVersion.equals(call.param("last_heatmap_version_datetime")));
                zones.add("zones", backend.zones);
                zones.addProperty("last_version", backend.surges.zonesVersion);
                answer.add("heatmap_zones", zones);
            }
            return Backend.Reply.ok(answer);
        });
        backend.route("GET", "/resource/cities", call -> {
            JsonObject answer = new JsonObject();
            answer.add("cities", backend.cities);
            return Backend.Reply.ok(answer);
        });
        // A new phone number gets an account and a verification code (the SMS the driver reads);
        // a number that is already verified must sign in with its PIN instead.
        backend.route("POST", "/driver/account", call -> {
            String phone = call.param("phone_no");
            if (!guestTokens.contains(String.valueOf(call.bearer()))) {
                return unauthorized();
            }
            Accounts.Driver known = accounts.get(phone);
            if (known != null && known.pin != null) {
                return Backend.Reply.error(400, "_USER_EXISTS_MISMATCH_", "This phone number already has an account");
            }
            // Registration (documents, vehicle) follows; until then the account is incomplete.
            Accounts.Driver driver = accounts.add(phone, null);
            driver.details.add("vehicles", new JsonArray());
            driver.properties().remove("tc_accepted_at");
            driver.properties().addProperty("incomplete_registration", true);
            driver.code = String.format("%04d", CODES.nextInt(10000));
            for (Map.Entry<String, String> field : call.form.entrySet()) {
                driver.account().addProperty(field.getKey(), field.getValue());
            }
            JsonObject answer = new JsonObject();
            answer.add("account", driver.account());
            return Backend.Reply.ok(answer);
        });
        // The code from the SMS verifies the phone; it becomes the driver's PIN.
        backend.route("PUT", "/driver/account/phone/verify", call -> {
            Accounts.Driver driver = accounts.get(String.valueOf(call.param("phone_no")));
            if (driver == null || driver.code == null || !driver.code.equals(call.param("code"))) {
                return Backend.Reply.error(400, "_INVALID_CODE_", "The code is wrong");
            }
            driver.pin = driver.code;
            driver.code = null;
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", driver.newToken());
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", 3600);
            return Backend.Reply.ok(answer);
        });
        backend.route("GET", "/driver/account", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            return driver == null ? unauthorized() : Backend.Reply.ok(driver.details);
        });
        // Each form field sent is stored on the account, the invoicing and payout details where the
        // account answer carries them (billing.invoice, billing.payout); an IBAN whose ISO 13616
        // check digits fail is refused. The registration position (sent as the registration
        // finishes) completes the registration. The answer is the account as it now is.
        backend.route("PUT", "/driver/account", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return unauthorized();
            }
            String iban = call.form.get("payout_iban_account");
            if (iban != null && !validIban(iban)) {
                return Backend.Reply.error(400, "_INVALID_IBAN_", "The IBAN is not valid");
            }
            for (Map.Entry<String, String> field : call.form.entrySet()) {
                if (!BILLING.containsKey(field.getKey())) {
                    driver.account().addProperty(field.getKey(), field.getValue());
                } else {
                    String[] path = BILLING.get(field.getKey());
                    JsonObject place = driver.account();
                    for (int i = 0; i < path.length - 1; i++) {
                        if (!place.has(path[i])) {
                            place.add(path[i], new JsonObject());
                        }
                        place = place.getAsJsonObject(path[i]);
                    }
                    place.addProperty(path[path.length - 1], field.getValue());
                }
            }
            if (call.form.containsKey("payout_id_bank")) {
                for (JsonObject bank : Resources.BANKS) {
                    if (bank.get("id").getAsString().equals(call.form.get("payout_id_bank"))) {
                        driver.account().getAsJsonObject("billing").getAsJsonObject("payout").getAsJsonObject("bank")
                                .add("name", bank.get("name"));
                    }
                }
            }
            if (call.form.containsKey("reg_lat") && call.form.containsKey("reg_lng")) {
                driver.properties().addProperty("is_registration_position_saved", true);
                driver.properties().remove("incomplete_registration");
            }
            // The profile reads the e-mail from the account's personal details.
            if (call.form.containsKey("email")) {
                driver.personal().addProperty("email", call.form.get("email"));
            }
            if ("true".equals(call.form.get("tc_accepted"))) {
                driver.properties().addProperty("tc_accepted_at", java.time.Instant.now().toString());
            }
            if (call.form.containsKey("pin")) {
                driver.pin = call.form.get("pin");
            }
            JsonObject answer = new JsonObject();
            answer.add("account", driver.account());
            return Backend.Reply.ok(answer);
        });
        backend.route("GET", "/driver/statistics", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            return driver == null ? unauthorized() : Backend.Reply.ok(Earnings.statistics());
        });
        // The installed competitor apps the driver's phone reports are kept on the account.
        backend.route("POST", "/analytics/driver/track_competitors", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return unauthorized();
            }
            driver.details.addProperty("competitor_apps", call.body);
            return Backend.Reply.ok(new JsonObject());
        });
    }

    /** Where the account's "billing" (Billing) carries each invoicing and payout field sent. */
    private static final Map<String, String[]> BILLING = Map.of(
            "invoice_vat_id", new String[]{"billing", "invoice", "vat", "id"},
            "invoice_email", new String[]{"billing", "invoice", "email"},
            "payout_account_holder", new String[]{"billing", "payout", "account_holder"},
            "payout_id_bank", new String[]{"billing", "payout", "bank", "id"},
            "payout_iban_account", new String[]{"billing", "payout", "iban"});

    /** ISO 13616: country, check digits and account; moved to the end and read as a number (A is 10), it leaves 1 divided by 97. */
    private static boolean validIban(String iban) {
        String plain = iban.replace(" ", "").toUpperCase(java.util.Locale.ROOT);
        if (!plain.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        int rest = 0;
        for (char c : (plain.substring(4) + plain.substring(0, 4)).toCharArray()) {
            int value = Character.digit(c, 36);
            rest = (value < 10 ? rest * 10 : rest * 100) + value;
            rest %= 97;
        }
        return rest == 1;
    }

    /**
     * The settings a token carries (Settings, as SettingsDataPref stores them): this backend is
     * the API and its web pages, the push (socket) server, and each screen the app has switched
     * on: earnings tab and native balance, hotspot queues, in-app calls, the PIN help screen, the
     * privacy menu, the account's colour, document, tax-id and avatar rows, the driver's languages.
     * Night mode stays off: its automatic mode follows the wall clock.
     */
    static JsonObject settings(Backend backend) {
        String web = backend.url() + "/web/";
        JsonObject endpoints = Resources.object("api", backend.url(), "push", backend.pushUrl(), "www", web + "blog",
                "tips", web + "tips", "blog", web + "blog");
        JsonObject account = new JsonObject();
        account.addProperty("enabled", true);
        account.add("required_details", flags("ownership", false, "taxi_color", true));
        account.add("documents", flags("soat_update_enabled", true, "criminal_update_enabled", true,
                "avatar_update_enabled", true, "tag_update_enabled", true));
        account.add("tax_id", flags("enabled", true));
        JsonObject phoneVerification = new JsonObject();
        phoneVerification.add("sms", flags("enabled", true));
        phoneVerification.add("voice", flags("enabled", true));
        JsonObject viewsSettings = flags("no_concurrent_requests", false);
        viewsSettings.add("languages", flags("enabled", true));
        JsonObject notifyRideEnd = flags("ride_end_enabled", false, "notify_enabled", false);
        notifyRideEnd.addProperty("distance", 0);
        notifyRideEnd.addProperty("eta", 0);
        JsonObject notify = flags("auto_notify_enabled", false);
        notify.addProperty("max_waiting", "5");
        JsonObject tc = flags("enabled", true);
        tc.addProperty("url", web + "terms");
        JsonObject views = new JsonObject();
        views.add("promotions", flags("enabled", true));
        views.add("registration", flags("enabled", true, "fleet_building", false, "allow_referral_code", true));
        views.add("account", account);
        views.add("tc", tc);
        views.add("settings", viewsSettings);
        views.add("notify_ride_end", notifyRideEnd);
        views.add("phone_verification", phoneVerification);
        views.add("status_screen", Resources.object("enabled", "true", "headline", "Drive with us",
                "description", "Go online to get ride requests"));
        views.add("stats_screen", flags("driver_stats_page_enabled", true, "show_native_balance_section", true));
        views.add("price_for_booking", Resources.object("enabled", "always"));
        views.add("notify", notify);
        views.add("night_mode", flags("enabled", false));
        views.add("upload_avatar", flags("gallery_enabled", true));
        views.add("fare_screen", flags("show_fare_breakdown", true));
        // The decimal delimiter by the name the app reads ("dot" or "comma"): a typed fare is read as a decimal number.
        JsonObject currency = Resources.object("symbol", "€", "position", "left", "delimeter", "dot", "iso", "EUR");
        currency.addProperty("precision", 2);
        JsonObject billing = new JsonObject();
        billing.add("percent_revenue", flags("enabled", true));
        billing.add("fixed_zone_pricing", flags("enabled", false));
        JsonObject addresses = new JsonObject();
        addresses.add("geocoding", Resources.object("service", "google", "key", "", "secret", ""));
        JsonObject gps = new JsonObject();
        gps.addProperty("accuracy", 50);
        JsonObject device = new JsonObject();
        device.add("gps", gps);
        // The call SDK's client runs in the app (stubs/com/sinch); its host is this server.
        JsonObject voip = new JsonObject();
        voip.add("sinch", Resources.object("environment", backend.url().substring("http://".length()),
                "key", "standin", "secret", "standin"));
        voip.getAsJsonObject("sinch").addProperty("enabled", true);
        JsonObject privacy = flags("menu_enabled", true);
        privacy.addProperty("url", web + "privacy");
        JsonObject settings = new JsonObject();
        settings.add("endpoints", endpoints);
        settings.addProperty("communication_way", "voip");
        settings.add("currency", currency);
        settings.add("billing", billing);
        settings.add("addresses", addresses);
        settings.add("support", Resources.object("phone", "+302100000000"));
        settings.add("registrations", flags("fleet_building", false, "blocked", false));
        settings.add("device", device);
        settings.add("views", views);
        settings.add("voip", voip);
        settings.add("send_call_driver_message_when_no_mic_permission", flags("enabled", false));
        settings.add("privacy", privacy);
        settings.add("hotspot_queues", flags("enabled", true));
        settings.addProperty("enable_auto_block_after_soat_update", false);
        return settings;
    }

    /** {"name": value, ...} of booleans. */
    private static JsonObject flags(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.addProperty((String) pairs[i], (Boolean) pairs[i + 1]);
        }
        return object;
    }

    static Backend.Reply unauthorized() {
        return Backend.Reply.error(401, "_INVALID_TOKEN_", "The access token is not valid");
    }
}
