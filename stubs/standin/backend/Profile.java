/*
 * Part of the backend stand-in (see Backend): codes sent to a driver's phone (a new PIN for a
 * forgotten one by SMS or call, the verification code again for a new driver, a code for a new
 * phone number) for the sign-in help and the profile's change-number screen, and the number
 * change itself.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Profile {

    private static final Random CODES = new Random();

    /** Each code sent, as "channel phone", e.g. "sms 6912345678", oldest first. */
    public static final List<String> codesSent = new CopyOnWriteArrayList<>();
    /** The last code each phone number received (the SMS or call the driver reads), by number. */
    public static final Map<String, String> received = new ConcurrentHashMap<>();
    /** The new phone number each driver asked to change to (phone/change), by current phone. */
    public static final Map<String, String> newPhones = new ConcurrentHashMap<>();

    private Profile() {
    }

    private static void send(String channel, String phone, String code) {
        codesSent.add(channel + " " + phone);
        received.put(phone, code);
    }

    static void register(Backend backend) {
        Accounts accounts = backend.accounts;
        // A forgotten PIN: a known driver's phone gets a new PIN, which signs in from now on; an
        // unknown phone is refused.
        backend.route("POST", "/driver/account/password/reset(/call)?", call -> {
            Accounts.Driver driver = accounts.get(call.param("phone_no"));
            if (driver == null) {
                return Backend.Reply.error(404, "_DRIVER_NOT_FOUND_", "No driver with this phone number");
            }
            driver.pin = String.format("%04d", CODES.nextInt(10000));
            send(call.params.get(0) == null ? "sms" : "call", driver.phone, driver.pin);
            return Backend.Reply.ok(new JsonObject());
        });
        // A new driver's verification code again, by SMS or call, until the phone is verified.
        backend.route("POST", "/driver/account/phone/verification/(sms|call)", call -> {
            Accounts.Driver driver = accounts.get(String.valueOf(call.param("phone_no")));
            if (driver == null) {
                return Backend.Reply.error(404, "_DRIVER_NOT_FOUND_", "No driver with this phone number");
            }
            if (driver.code == null) {
                return Backend.Reply.error(400, "_ALREADY_VERIFIED_", "This phone number is already verified");
            }
            send(call.params.get(0), driver.phone, driver.code);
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
            driver.code = String.format("%04d", CODES.nextInt(10000));
            send(call.params.get(0), newPhone, driver.code);
            return Backend.Reply.ok(new JsonObject());
        });
        // The code sent to the new number changes the driver's number; as a new driver's code,
        // it is the PIN from now on (the app keeps it as the password).
        backend.route("PUT", "/driver/account/phone/change", call -> {
            Accounts.Driver driver = accounts.signedIn(call);
            if (driver == null) {
                return SignIn.unauthorized();
            }
            String newPhone = newPhones.get(driver.phone);
            if (newPhone == null || driver.code == null || !driver.code.equals(call.param("code"))) {
                return Backend.Reply.error(400, "_INVALID_CODE_", "The code is wrong");
            }
            newPhones.remove(driver.phone);
            accounts.changePhone(driver, newPhone);
            driver.pin = driver.code;
            driver.code = null;
            return Backend.Reply.ok(new JsonObject());
        });
    }
}
