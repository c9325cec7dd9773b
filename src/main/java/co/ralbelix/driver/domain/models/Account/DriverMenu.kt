/*
 * Bundles URL strings, a balance Link and a ServiceInfo into one immutable, Serializable value;
 * the data class supplies equality and copy.
 */
package co.ralbelix.driver.domain.models.Account

import co.ralbelix.common.domain.models.Link
import java.io.Serializable

data class DriverMenu(
    val registrationUrl: String,
    val helpDeskUrl: String,
    val balanceUrl: Link,
    val contactUsUrl: String,
    val driverBankAccountUrl: String,
    val driverChangeSoatUrl: String,
    val driverChangeAvatarUrl: String,
    val driverPaymentUrl: String?,
    val driverDynamicPricingUrl: String?,
    val driverUpdateCriminalRecordUrl: String,
    val changeTagUrl: String,
    val serviceInfo: ServiceInfo
) : Serializable
