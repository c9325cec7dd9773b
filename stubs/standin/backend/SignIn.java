/*
 * Part of the backend stand-in (see Backend): signing in, the OAuth token and the driver's
 * account, statistics and cities.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class SignIn {

    private SignIn() {
    }

    static void register(Backend backend) {
        Accounts accounts = backend.accounts;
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
    }

    static Backend.Reply unauthorized() {
        return Backend.Reply.error(401, "_INVALID_TOKEN_", "The access token is not valid");
    }
}
