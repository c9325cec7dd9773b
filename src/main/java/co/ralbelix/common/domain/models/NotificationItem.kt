/*
 * Serializable notification with an optional link, read flag and text fields.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

open class NotificationItem (var id: String? = null, var title: String? = null, var message: String? = null,
                        var link : Link? = null, var description : String? = null, var isRead: Boolean = false, var time: String? = null) : Serializable {
    fun getIntId() : Int{
        // Uses the id string's hash as an Int, so distinct ids can collide, and a null id gives 0.
        return if (id !=null) id.hashCode() else 0
    }

    fun hasDescription() : Boolean {
        // False for both a null and an empty description.
        return description!=null && description!!.isNotEmpty()
    }
}
