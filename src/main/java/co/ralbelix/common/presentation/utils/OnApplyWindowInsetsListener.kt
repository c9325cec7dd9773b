/*
 * Single-method callback that hands an Insets value to its implementer.
 */
package co.ralbelix.common.presentation.utils

interface OnApplyWindowInsetsListener {
    fun onInsetsApplied(insets: Insets)
}
