package co.ralbelix.driver.domain.models;

/**
 * Class representing response to more pages calls
 */
public class PushMessagesNextPageResponse extends PushMessagesResponse {
}
