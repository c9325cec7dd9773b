package co.ralbelix.driver.presentation.components.activities

/**
 * Transition duration in milliseconds.
 */
private const val TRANSITIONS_DURATION = 150L
private const val VISIBLE_DISPLAY_HEIGHT = 300
