/*
 * Adds nothing to OwnerPasswordResponse, giving re-login replies a type of their own.
 */
package co.ralbelix.driver.data.entities.responses.Connect;

public class ReLoginResponse extends OwnerPasswordResponse{
}
