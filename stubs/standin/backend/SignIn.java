/*
 * Part of the backend stand-in (see Backend): signing in, the OAuth token and the driver's
 * account, statistics and cities.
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
            answer.add("settings", settings(backend));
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
        // Each form field sent is stored on the account; the answer is the account as it now is.
        backend.route("PUT", "/driver/account", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return unauthorized();
            }
            for (Map.Entry<String, String> field : call.form.entrySet()) {
                driver.account().addProperty(field.getKey(), field.getValue());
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
            return driver == null ? unauthorized() : Backend.Reply.ok(driver.statistics);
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

    /**
     * The settings a token carries: this backend is the API, and the push (socket) server; it
     * serves the earnings pages (Earnings), so the app's earnings page is on.
     */
    private static JsonObject settings(Backend backend) {
        JsonObject endpoints = new JsonObject();
        endpoints.addProperty("api", backend.url());
        endpoints.addProperty("push", backend.pushUrl());
        JsonObject settings = new JsonObject();
        settings.add("endpoints", endpoints);
        JsonObject stats = new JsonObject();
        stats.addProperty("driver_stats_page_enabled", true);
        JsonObject views = new JsonObject();
        views.add("stats_screen", stats);
        settings.add("views", views);
        return settings;
    }

    static Backend.Reply unauthorized() {
        return Backend.Reply.error(401, "_INVALID_TOKEN_", "The access token is not valid");
    }
}
