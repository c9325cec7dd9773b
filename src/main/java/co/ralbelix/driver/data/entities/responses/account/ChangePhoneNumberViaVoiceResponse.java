package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

/**
 * Declares no members; Gson fills it using only DriverResponse's inherited fields.
 */
public class ChangePhoneNumberViaVoiceResponse extends DriverResponse {

}
