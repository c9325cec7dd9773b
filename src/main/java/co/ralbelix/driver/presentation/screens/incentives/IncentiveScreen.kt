/*
 * Declares an incentive timeline: it creates CardScreen instances, adds them, clears earlier ones,
 * shows or hides an empty view and sets a total.
 */
package co.ralbelix.driver.presentation.screens.incentives

interface IncentiveScreen {

    fun addCardToTimeline(card: CardScreen)

    fun clearPreviousCards()

    fun createCard(): CardScreen

    fun showEmptyView(
        title: String,
        subtitle: String,
        titleContentDescription: String,
        subtitleContentDescription: String
    )

    fun hideEmptyView()

    fun setTotalAmount(totalAmountFormatted: String)
}
