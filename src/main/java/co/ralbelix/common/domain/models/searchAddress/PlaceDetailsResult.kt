package co.ralbelix.common.domain.models.searchAddress

import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError

/**
 * This class purpose is to package the error that details call can return
 * together with the [placeItem].
 */
data class PlaceDetailsResult(val placeItem: LocationItem = LocationItem(),
                              val placeDetailsError: GoogleError = GoogleError.NO_ERROR) { }
