package co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.errors.Error

/**
 * Exception to be thrown when there is no nearby places result
 * for a specific location
 */
class NearbyPlacesError : Error() { }
