/*
 * WebviewScreen that also receives a document part string and can switch off back navigation.
 */
package co.ralbelix.driver.presentation.screens;

public interface ChangeSoatWebviewScreen extends WebviewScreen {
    void setDocumentPart(String _documentPart);

    void disableBackFunction();
}
