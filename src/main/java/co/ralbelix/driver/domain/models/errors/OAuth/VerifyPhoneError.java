/*
 * Phone verification error whose three checks each test the inherited name for an exact match with
 * one code; the codes differ, so at most one check returns true.
 */
package co.ralbelix.driver.domain.models.errors.OAuth;

public class VerifyPhoneError extends co.ralbelix.common.domain.models.errors.Error {

    public final String THROTTLED = "_THROTTLED_";
    public final String INVALID_CODE = "_INVALID_CODE_";
    public final String ALREADY_VERIFIED = "_ALREADY_VERIFIED_";

    public boolean isThrottled() {
        return this.name.equals(THROTTLED);
    }

    public boolean isInvalidCode() {
        return this.name.equals(INVALID_CODE);
    }

    public boolean isAlreadyVerified() {
        return this.name.equals(ALREADY_VERIFIED);
    }
}
