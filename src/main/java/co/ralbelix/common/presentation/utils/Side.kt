package co.ralbelix.common.presentation.utils

/**
 * Indicates a side of a view.
 */
enum class Side {
    /**
     * Order is left, top, right, bottom.
     */
    LEFT, TOP, RIGHT, BOTTOM
}
