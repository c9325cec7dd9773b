/*
 * Error type sorted by exact matches of its inherited name against three distinct codes, so at
 * most one of the three checks can return true for any name.
 */
package co.ralbelix.driver.domain.models.errors;

public class VerifyCodeNumberChangeError extends co.ralbelix.common.domain.models.errors.Error {

    public final String THROTTLED  	    = "_THROTTLED_";
    public final String INVALID_CODE    = "_INVALID_CODE_";

    public final String USER_EXISTS_MISMATCH = "_USER_EXISTS_MISMATCH_";


    public boolean hasToManyAttempts(){
        return this.name.equals(THROTTLED);
    }

    public boolean hasInsertedWrongCode(){
        return this.name.equals(INVALID_CODE);
    }

    public boolean userExistsMismatch() {
        return this.name.equals(USER_EXISTS_MISMATCH);
    }
}
