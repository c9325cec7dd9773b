/*
 * Part of the backend stand-in (see Backend): codes sent to a driver's phone (a forgotten PIN by
 * SMS or call, a new phone number to verify) for the sign-in help and the profile's
 * change-number screen.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Profile {

    /** Each code sent, as "channel phone", e.g. "sms 6912345678", oldest first. */
    public static final List<String> codesSent = new CopyOnWriteArrayList<>();
    /** The new phone number each driver asked to change to (phone/change), by current phone. */
    public static final Map<String, String> newPhones = new ConcurrentHashMap<>();

    private Profile() {
    }

    static void register(Backend backend) {
        Accounts accounts = backend.accounts;
        // A forgotten PIN: a code goes to a known driver's phone; an unknown phone is refused.
        backend.route("POST", "/driver/account/password/reset(/call)?", call -> {
            Accounts.Driver driver = accounts.get(call.param("phone_no"));
            if (driver == null) {
                return Backend.Reply.error(404, "_DRIVER_NOT_FOUND_", "No driver with this phone number");
            }
            codesSent.add((call.params.get(0) == null ? "sms " : "call ") + driver.phone);
            return Backend.Reply.ok(new JsonObject());
        });
        // The signed-in driver asks for a code on a new phone number; their own number is refused.
        backend.route("POST", "/driver/account/phone/change/(sms|call)", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            String newPhone = call.param("phone_new_no");
            if (newPhone == null || newPhone.equals(driver.phone) || accounts.get(newPhone) != null) {
                return Backend.Reply.error(400, "_USER_EXISTS_MISMATCH_", "This phone number is already in use");
            }
            newPhones.put(driver.phone, newPhone);
            codesSent.add(call.params.get(0) + " " + newPhone);
            return Backend.Reply.ok(new JsonObject());
        });
    }
}
