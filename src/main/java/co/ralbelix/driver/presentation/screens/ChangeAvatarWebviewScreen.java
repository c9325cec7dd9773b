/*
 * Adds nothing to WebviewScreen, so implementers provide only the methods they inherit from it.
 */
package co.ralbelix.driver.presentation.screens;

public interface ChangeAvatarWebviewScreen extends WebviewScreen {


}
