/*
 * Gson-mapped gallery_enabled flag, declared with a default of false.
 */
package co.ralbelix.driver.data.entities.responses

import com.google.gson.annotations.SerializedName

data class UploadAvatar(@SerializedName("gallery_enabled") var galleryEnabled: Boolean = false)
