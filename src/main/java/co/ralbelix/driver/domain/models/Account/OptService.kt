/*
 * Mutable, Serializable opt-in record; @JvmOverloads gives Java callers constructors that omit
 * trailing defaulted arguments.
 */
package co.ralbelix.driver.domain.models.Account

import java.io.Serializable

class OptService @JvmOverloads constructor(
    var service: String? = null,
    var productId: String? = null,
    var isReadOnly: Boolean = false,
    var optedAt: String? = null
) : Serializable {

    /**
     * True only when optedAt is set and service equals "busi_ride".
     */
    val isBusiOptedIn: Boolean
        get() = service != null && optedAt != null && service == "busi_ride"
}
