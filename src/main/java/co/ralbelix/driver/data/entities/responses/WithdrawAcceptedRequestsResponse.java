/*
 * Adds nothing to DriverResponse, giving withdraw-accepted-requests replies a type of their own.
 */
package co.ralbelix.driver.data.entities.responses;

public class WithdrawAcceptedRequestsResponse extends DriverResponse{
}
