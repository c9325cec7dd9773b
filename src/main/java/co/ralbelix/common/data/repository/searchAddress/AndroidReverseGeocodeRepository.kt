/*
 * makeCall starts an AsyncTask that asks the platform Geocoder for one address at the given point
 * on a background thread. onPostExecute then posts the outcome on the main thread. The raw
 * latitude and longitude strings travel with the task, so the error event repeats them exactly as
 * given. appId and appCode are not used.
 */
package co.ralbelix.common.data.repository.searchAddress

import android.location.Address
import android.location.Geocoder
import android.os.AsyncTask
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.AddressDetails
import co.ralbelix.common.domain.models.Country
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.errors.searchAddress.ReverseGeocodeError
import co.ralbelix.common.domain.repository.GetAddressDataSource
import co.ralbelix.common.presentation.components.Taxibeat
import java.io.IOException
import java.util.Locale

/**
 * Reverse geocoding with the platform Geocoder, off the main thread; the result is posted to the
 * REST bus as a LocationItem at the requested position, or as a ReverseGeocodeError.
 */
class AndroidReverseGeocodeRepository : GetAddressDataSource {

    override fun makeCall(latitude: String, longitude: String, lang: String, appId: String?, appCode: String?) {
        // lang becomes the Locale of the returned address text, and each call runs a new task.
        ReverseGeocodeTask(LatLng(latitude, longitude), latitude, longitude, Locale(lang)).execute()
    }

    private class ReverseGeocodeTask(
        private val position: LatLng,
        private val latitude: String,
        private val longitude: String,
        private val locale: Locale
    ) : AsyncTask<Void, Void, Address?>() {

        override fun doInBackground(vararg params: Void?): Address? {
            // Without a Geocoder service the task returns null at once, which leads to the error
            // event.
            if (!Geocoder.isPresent()) return null
            return try {
                // maxResults is 1, so firstOrNull takes the only match; an empty or null list
                // gives null.
                Geocoder(Taxibeat.getInstance().applicationContext, locale)
                    .getFromLocation(position.latitude, position.longitude, 1)
                    ?.firstOrNull()
            } catch (e: IOException) {
                // IOException covers network or service failure, and IllegalArgumentException an
                // out-of-range coordinate. Both give null and therefore the error event.
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        override fun onPostExecute(address: Address?) {
            BusProvider.getRestBusInstance().post(
                if (address == null) ReverseGeocodeError(latitude, longitude)
                else LocationItem(position = position, addressDetails = address.toAddressDetails())
            )
        }
    }
}

/**
 * Missing fields become empty strings, and the country's numeric field is 0. address is the first
 * address line, or the street when maxAddressLineIndex is -1 because there are no lines.
 */
private fun Address.toAddressDetails() = AddressDetails(
    street = thoroughfare ?: "",
    streetNumber = subThoroughfare ?: "",
    area = subLocality ?: "",
    postalCode = postalCode ?: "",
    city = locality ?: "",
    country = Country(countryName ?: "", countryCode ?: "", 0),
    address = if (maxAddressLineIndex >= 0) getAddressLine(0) else thoroughfare ?: ""
)
