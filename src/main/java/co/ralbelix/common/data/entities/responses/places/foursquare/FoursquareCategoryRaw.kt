/*
 * Turns one raw category into a Venue, but only when its id is non-empty and is not matched by a
 * fixed set of excluded category ids held as private constants. FoursquarePlaceRaw calls
 * isCategoryLegit to filter places, then toVenue to build the domain object.
 */
package co.ralbelix.common.data.entities.responses.places.foursquare

import co.ralbelix.common.domain.models.Location.Venue

private const val CITY = "50aa9e094b90af0d42d5de0d"

private const val TOWN = "530e33ccbcbc57f1066bbff3"

private const val NEIGHBORHOOD = "4f2a25ac4b909258e854f55f"

private const val HOME = "4bf58dd8d48988d103941735"

private const val ROAD = "4bf58dd8d48988d1f9931735"

private const val BUS_LINE = "4bf58dd8d48988d12b951735"

private const val STREET = "52f2ab2ebcbc57f1066b8b52"

private const val INTERSECTION = "52f2ab2ebcbc57f1066b8b4c"

private const val PEDESTRIAN_PLAZA = "52e81612bcbc57f1066b7a25"

private const val COUNTRY = "530e33ccbcbc57f1066bbff7"

data class FoursquareCategoryRaw(
    private val id: String?,
    private val icon: FoursquareIconRaw?
) {

    /**
     * Returns null for a rejected category. Otherwise it fills name, id and icon URL, using an
     * empty string for each missing value, and always leaves type empty.
     */
    fun toVenue(name: String?): Venue? {
        if (this.isCategoryLegit()) {
            return Venue(
                name = name ?: "",
                type = "",
                id = this.id ?: "",
                iconUrl = icon?.toUrl() ?: ""
            )
        }
        return null
    }

    /**
     * The excluded ids are joined into one comma-separated String, so `!in` is a substring test.
     * An id equal to any listed constant, or found anywhere inside that joined text, is rejected.
     */
    fun isCategoryLegit(): Boolean =
            !id.isNullOrEmpty() && id !in notLegitCategories()

    private fun notLegitCategories() =
            arrayOf(
                    CITY, STREET, COUNTRY, ROAD,
                    NEIGHBORHOOD, TOWN, INTERSECTION, HOME,
                    BUS_LINE, PEDESTRIAN_PLAZA
            ).joinToString(",")
}
