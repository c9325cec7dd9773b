package co.ralbelix.common.presentation.utils

import androidx.annotation.Px

/**
 * Window insets in pixels, one value per side.
 */
data class Insets(@Px val left: Int, @Px val top: Int, @Px val right: Int, @Px val bottom: Int)
