/*
 * Extends WebviewScreen with a document URL setter and a call that disables back handling.
 */
package co.ralbelix.driver.presentation.screens;

public interface UploadCriminalRecordsWebviewScreen extends WebviewScreen{

    void setDocumentPart(String documentUrl);

    void disableBackFunction();
}
