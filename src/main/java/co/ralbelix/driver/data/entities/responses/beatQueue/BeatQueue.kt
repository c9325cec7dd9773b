/*
 * Describes one queue as read from JSON: an id, default and English names, a latitude/longitude
 * with a radius, and occupied versus maximum slots.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import com.google.gson.annotations.SerializedName

class BeatQueue(
    val id: String?,
    @SerializedName("name") val nameDefault: String?,
    @SerializedName("name_en") val nameEn: String?,
    val latitude: Double?,
    val longitude: Double?,
    val radius: Int?,
    @SerializedName("occupied_slots") val occupiedSlots: Int?,
    @SerializedName("max_slots") val maxSlots: Int?
)
