/*
 * Converts one raw venue into a LocationItem, dropping it unless its first category passes
 * isCategoryLegit and its location has a non-blank address. The kept location supplies both
 * position and address details, and the category builds the venue from the place name.
 */
package co.ralbelix.common.data.entities.responses.places.foursquare

import co.ralbelix.common.domain.models.LocationItem

data class FoursquarePlaceRaw(
    private val name: String?,
    private val location: FoursquareLocationRaw?,
    private val categories: List<FoursquareCategoryRaw>?
) {

    /**
     * Both checks run before building. Because firstCategory has already accepted the category,
     * toVenue here returns a Venue rather than null.
     */
    fun toLocationItem(): LocationItem? {
        val category = firstCategory(categories)
        val addressLocation = locationWithAddress(location)
        return if (category != null && addressLocation != null) {
            LocationItem(
                    position = addressLocation.toPosition(),
                    addressDetails = addressLocation.toAddressDetails(),
                    venue = category.toVenue(name)
            )
        } else {
            null
        }
    }

    /**
     * A null location, a null address, or an address made only of whitespace all yield null.
     */
    private fun locationWithAddress(location: FoursquareLocationRaw?): FoursquareLocationRaw? =
        if (location?.address.isNullOrBlank()) null else location

    /**
     * Only the first category is examined, so a rejected first entry drops the place even if a
     * later entry would pass.
     */
    private fun firstCategory(categories: List<FoursquareCategoryRaw>?): FoursquareCategoryRaw? =
        if (categories.isNullOrEmpty() || !categories[0].isCategoryLegit()) {
            null
        } else {
            categories[0]
        }
}
