/*
 * Declares a screen type that adds no members to BaseScreen.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface TrainingScreen extends BaseScreen {
}
