/*
 * Classifies a failed SMS code resend by exact match of the inherited name against four codes. The
 * codes are the same as ChangePhoneNumberError's, so one name gives the same answers in both.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class ResendCodeViaSMSError extends Error {
    public final String INVALID_PHONE_PATTERN = "_INVALID_PHONE_PATTERN_";
    public final String INVALID_PHONE_NUMBER = "_INVALID_PHONE_NUMBER_";
    public final String USER_EXISTS_MISMATCH = "_USER_EXISTS_MISMATCH_";
    public final String ATTEMPTS_EXCEEDED = "_ATTEMPTS_EXCEEDED_";

    /**
     * Checks the pattern code. The number code is a separate string, so at most one of the two
     * gives true.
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
     * Tells a throttled resend apart from a bad phone number, which the other predicates report.
     */
    public boolean hasExceededAtempts() {
        return name.equals(ATTEMPTS_EXCEEDED);
    }
}
