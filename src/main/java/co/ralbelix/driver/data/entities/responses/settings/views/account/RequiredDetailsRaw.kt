/*
 * Holds two required flags that toAccountSettings passes first, in this order.
 */
package co.ralbelix.driver.data.entities.responses.settings.views.account

import java.io.Serializable

data class RequiredDetailsRaw(
    val ownership: Boolean,
    val taxi_color: Boolean
): Serializable
