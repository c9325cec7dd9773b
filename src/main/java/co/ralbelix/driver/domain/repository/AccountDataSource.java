/*
 * Account operations: creating, updating and fetching an account, verifying codes and resending or
 * resetting them by SMS or voice, changing the phone number, and clearing the push token. Every
 * method takes a string map of parameters and returns void, so no result comes back from the call
 * itself.
 */
package co.ralbelix.driver.domain.repository;

import java.util.Map;

public interface AccountDataSource {

    void createAccount(Map<String, String> parameters);

    void updateAccount(Map<String, String> parameters);

    void getAccount(Map<String, String> parameters);

    void verifyCodeOnLogin(Map<String, String> parameters);

    void resendCodeViaVoice(Map<String, String> parameters);

    void resetCodeViaVoice(Map<String, String> parameters);

    void resendSMSCode(Map<String, String> parameters);

    void resetSMSCode(Map<String, String> parameters);

    void verifyCodeOnChangeNumber(Map<String, String> parameters);

    void changePhoneNumber(Map<String, String> parameters);

    void resendCodeForChangePhoneNumberViaSMS(Map<String, String> parameters);

    void resendCodeForChangePhoneNumberViaVoice(Map<String, String> parameters);

    void clearPushToken(Map<String, String> parameters);

}
