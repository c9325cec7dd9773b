/*
 * Holds the raw venue list that FoursquarePlacesResultsRaw turns into location items.
 */
package co.ralbelix.common.data.entities.responses.places.foursquare

data class PlacesResponseRaw(
    val venues: ArrayList<FoursquarePlaceRaw>?
)
