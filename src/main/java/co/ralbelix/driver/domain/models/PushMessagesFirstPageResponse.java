/*
 * Marks a push-messages response as the first page; it adds no members.
 */
package co.ralbelix.driver.domain.models;

public class PushMessagesFirstPageResponse extends PushMessagesResponse {
}
