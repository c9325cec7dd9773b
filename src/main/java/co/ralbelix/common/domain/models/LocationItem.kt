/*
 * Serializable location record that combines coordinates, address details, an optional venue, a
 * zone, an optional label and favorite/recent/custom flags. The display address comes from the
 * zone when it has a name and from the address details otherwise. hasChanges compares only the
 * favorite flag and the label, while equals and hashCode cover every constructor property. The
 * Category constants are the string values used for viewCategory.
 */
package co.ralbelix.common.domain.models

import androidx.annotation.StringDef
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.Location.Venue
import co.ralbelix.common.domain.models.Resources.Zone.Zone
import java.io.Serializable
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmOverloads

open class LocationItem @JvmOverloads constructor(
    var id: String? = "",
    open var googlePlaceId: String = "",
    var position: LatLng = LatLng(0.0, 0.0),
    var addressDetails: AddressDetails = AddressDetails(),
    var venue: Venue? = null,
    var zone: Zone = Zone("", "", LatLng()),
    var label: Label? = Label("", ""),
    var favorite: Boolean = false,
    var recent: Boolean = false,
    var custom: Boolean = false,
    var distanceContextual: Int = 0,
    var viewCategory: String? = Category.LOCATION_VIEW
) : Serializable {
    /**
     * A non-empty zone name wins, so an item with zone "Airport" shows "Airport" even when its
     * address details are filled in.
     */
    val address: String get() = if (hasZone()) zone.name ?: "" else addressDetails.getCompleteAddressName()
    fun hasZone(): Boolean =  zone.name != null && zone.name?.isNotEmpty() ?: false
    fun hasVenue(): Boolean = venue != null
    /**
     * Counts as labelled only when a label exists and its own isEmpty check reports false; a null
     * label gives false.
     */
    fun hasLabel(): Boolean = label?.isEmpty()?.not() ?: false
    /**
     * True when position reports that it has coordinates; the default LatLng(0.0, 0.0) depends on
     * hasNoCoordinates for its result.
     */
    fun hasPosition(): Boolean = position?.hasNoCoordinates()?.not() ?: false

    /**
     * Checks only the favorite flag and the label, and ignores position, address and other fields.
     */
    fun hasChanges(other: LocationItem) : Boolean{
        var hasChanges = other.favorite != favorite || other.hasLabel() != hasLabel()
        // A favorite flip or a label added or removed is a change, so the detailed label
        // comparison is skipped.
        if (hasChanges) return hasChanges

        return if (other.hasLabel() && hasLabel()){
            // a different label type is a change; for custom labels a different name is too
            !label?.type.equals(other.label?.type, ignoreCase = true) || (label?.type == "custom" &&
                    !label?.name.equals(other.label?.name, ignoreCase = true))
        }else{
            // Reaching here means neither flag nor label presence differed, so this returns false.
            hasChanges
        }
    }

    /**
     * Open so subclasses can report themselves as predictions; the base item never is.
     */
    open fun isPrediction(): Boolean = false
    override fun toString() = "LocationItem(id=$id, googlePlaceId='$googlePlaceId', position=$position, " +
            "addressDetails=$addressDetails, venue=$venue, zone=$zone, label=$label, favorite=$favorite, " +
            "recent=$recent, custom=$custom, distanceContextual=$distanceContextual, viewCategory=$viewCategory)"

    /**
     * Compares all twelve constructor properties, including recent and distanceContextual, so it
     * is stricter than hasChanges.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationItem) return false

        if (id != other.id) return false
        if (googlePlaceId != other.googlePlaceId) return false
        if (position != other.position) return false
        if (addressDetails != other.addressDetails) return false
        if (venue != other.venue) return false
        if (zone != other.zone) return false
        if (label != other.label) return false
        if (favorite != other.favorite) return false
        if (recent != other.recent) return false
        if (custom != other.custom) return false
        if (distanceContextual != other.distanceContextual) return false
        if (viewCategory != other.viewCategory) return false

        return true
    }

    /**
     * Combines the same twelve properties that equals compares using the 31-multiplier scheme,
     * which keeps equal items at equal hashes.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + googlePlaceId.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + addressDetails.hashCode()
        result = 31 * result + (venue?.hashCode() ?: 0)
        result = 31 * result + zone.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + favorite.hashCode()
        result = 31 * result + recent.hashCode()
        result = 31 * result + custom.hashCode()
        result = 31 * result + distanceContextual
        result = 31 * result + (viewCategory?.hashCode() ?: 0)
        return result
    }

    object Category {
        const val LOCATION_VIEW = "locationView"
        const val CUSTOM = "customAddress"
        const val GOOGLEMAPSINT = "google"
        const val HOTSPOT = "hotspot"
        const val PLACES = "places"
        const val RECENT = "recents"
        const val FAVORITES = "favorites"
        const val GEOLOCATION = "geolocation"
        const val FAVORITE_ROUTE = "favroute"

        /**
         * Source-retained StringDef that lets lint check string arguments annotated with it
         * against the listed constants.
         */
        @StringDef(LOCATION_VIEW, CUSTOM, GOOGLEMAPSINT, HOTSPOT, PLACES, RECENT, FAVORITES, GEOLOCATION)
        @Retention(AnnotationRetention.SOURCE)
        annotation class LocationItemCategory
    }
}
