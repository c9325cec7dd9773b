@file:JvmName("AndroidReverseGeocodeMapperKt")

package co.ralbelix.common.data.entities.mappers.searchAddress

import android.location.Address

import co.ralbelix.common.domain.models.AddressDetails
import co.ralbelix.common.domain.models.Country

/**
 * Only the country name comes from the Address; the other two Country fields are always filled
 * with "" and 0.
 */
private fun Address.toCountry() = Country(countryName, "", 0)

// Combines locality and sub-locality only when both are present, differ and the locality is at least two characters long
private fun Address.toCity() = when {
    // With no locality the sub-locality alone is the city, even if it is null.
    locality.isNullOrBlank() -> subLocality
    subLocality.isNullOrBlank() || subLocality == locality -> locality
    // A one-character locality is not prefixed, so "A" with "Centro" yields just "Centro".
    locality.length >= 2 -> "$locality - $subLocality"
    else -> subLocality
}

fun Address.toAddressDetails() = AddressDetails(
    street = thoroughfare,
    streetNumber = subThoroughfare,
    locality = locality,
    area = subLocality,
    postalCode = postalCode,
    city = toCity(),
    country = toCountry(),
    address = featureName
)
