/*
 * Adds nothing to DriverResponse, giving receipt-upload replies a type of their own.
 */
package co.ralbelix.driver.data.entities.responses;

public class UploadReceiptResponse extends DriverResponse {
}
