/*
 * Maps the raw driver-menu response into the domain DriverMenu. The string URLs pass through
 * unchanged, while the nested balance link and service info are converted by their own mappers.
 */
package co.ralbelix.driver.data.entities.responses.account

import co.ralbelix.common.data.entities.responses.LinkRaw
import co.ralbelix.driver.domain.models.Account.DriverMenu

data class DriverMenuRaw(
    private val registration_url: String,
    private val contact_url: String,
    private val helpdesk_url: String,
    private val balance_url: LinkRaw,
    private val driver_bank_account: String,
    private val driver_change_soat: String,
    private val driver_change_avatar: String,
    private val driver_payment_methods: String?,
    private val driver_dynamic_pricing: String?,
    private val driver_update_criminal: String,
    private val driver_change_tag: String,
    private val service: ServiceInfoRaw,
) {
    fun toDriverMenu(): DriverMenu {
        // Arguments are positional and not in field order, so reordering them changes which value
        // lands in each DriverMenu parameter; the two nullable fields pass null through.
        return DriverMenu(
            registration_url,
            helpdesk_url,
            balance_url.toLink(),
            contact_url,
            driver_bank_account,
            driver_change_soat,
            driver_change_avatar,
            driver_payment_methods,
            driver_dynamic_pricing,
            driver_update_criminal,
            driver_change_tag,
            service.toServiceInfo()
        )
    }
}
