/*
 * Classifies a phone-number change failure by comparing the inherited name against four fixed
 * codes. Each predicate checks one code.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class ChangePhoneNumberError extends Error {

    public final String INVALID_PHONE_PATTERN = "_INVALID_PHONE_PATTERN_";
    public final String INVALID_PHONE_NUMBER = "_INVALID_PHONE_NUMBER_";
    public final String USER_EXISTS_MISMATCH = "_USER_EXISTS_MISMATCH_";
    public final String ATTEMPTS_EXCEEDED = "_ATTEMPTS_EXCEEDED_";

    /**
     * Each predicate is an exact, case-sensitive string match, so a name of
     * "_invalid_phone_pattern_" gives false here.
     */
    public boolean hasInvalidPhonePattern() {
        return name.equals(INVALID_PHONE_PATTERN);
    }

    public boolean hasInvalidPhoneNumber() {
        return name.equals(INVALID_PHONE_NUMBER);
    }

    public boolean userExistsMismatch() {
        return name.equals(USER_EXISTS_MISMATCH);
    }

    /**
     * Reports an exceeded attempt count. It shares the code string with the resend-code errors.
     */
    public boolean hasExceededAtempts() {
        return name.equals(ATTEMPTS_EXCEEDED);
    }
}
