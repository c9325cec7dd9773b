/*
 * Receipt upload error with one check: whether the inherited name equals the already-uploaded code
 * exactly.
 */
package co.ralbelix.driver.domain.models.errors;

public class UploadPassengerReceiptError extends co.ralbelix.common.domain.models.errors.Error {

    private final String RECEIPT_ALREADY_UPLOADED = "_RECEIPT_ALREADY_UPLOADED_";

    public boolean isReceiptAlreadyUploaded() {
        return this.name.equals(RECEIPT_ALREADY_UPLOADED);
    }

}
