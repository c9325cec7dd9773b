package co.ralbelix.driver.presentation.components.custom.views.incentives.views

import androidx.recyclerview.widget.SnapHelper

import co.ralbelix.driver.presentation.components.custom.views.incentives.recyclerview.SnapOnScrollListener

/**
 * When the RecyclerViews scrolls we take the value at the snap position using [SnapOnScrollListener].
 * The listener is created using the [addOnScrollListener] method and can be retrieved
 * by using the [getOnScrollListener] method
 */
interface RecyclerViewScrollListenable {

    /**
     * Implementations create and keep the listener here; callers attach it to their RecyclerView.
     */
    fun addOnScrollListener(snapHelper: SnapHelper)

    /**
     * Call only after addOnScrollListener has created the listener.
     */
    fun getOnScrollListener(): SnapOnScrollListener
}
