/*
 * Uploads a receipt image as a Retrofit TypedFile, with price and description passed as strings.
 */
package co.ralbelix.driver.domain.repository;

import retrofit.mime.TypedFile;

public interface UploadReceiptDataSource {

    void uploadPassengerReceipt(String id, TypedFile receiptImage,
                                String price, String description);
}
