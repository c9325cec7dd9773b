/*
 * An Error subclass with no fields that marks a Foursquare search failure.
 */
package co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.errors.Error

class FoursquareSearchError : Error() { }
