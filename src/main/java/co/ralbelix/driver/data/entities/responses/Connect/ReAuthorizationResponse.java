/*
 * Adds nothing to AuthorizationResponse, giving re-authorization replies a type of their own.
 */
package co.ralbelix.driver.data.entities.responses.Connect;

public class ReAuthorizationResponse extends AuthorizationResponse{
}
