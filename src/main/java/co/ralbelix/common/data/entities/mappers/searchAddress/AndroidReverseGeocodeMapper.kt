/*
 * Pairs an Android Address with a LatLng and builds a LocationItem from them, taking address
 * details from the Address extension converter.
 */
package co.ralbelix.common.data.entities.mappers.searchAddress

import android.location.Address

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.LocationItem

data class AndroidReverseGeocodeMapper(
    private val address: Address,
    private val latLng: LatLng
) {
    /**
     * The position comes from latLng, not from the Address, and the category is always fixed.
     */
    fun toLocationItem() = LocationItem(
        position = latLng,
        addressDetails = address.toAddressDetails(),
        viewCategory = "geolocation"
    )
}
