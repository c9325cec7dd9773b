/*
 * Groups seven boolean account flags. Each defaults to false, so a no-argument instance turns all
 * of them off. As a data class, it has generated equality and copy.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings.views

data class AccountSettings(
    val isOwnershipObligatory:Boolean = false,
    val isCarColorObligatory:Boolean = false,
    val isSoatUpdateEnabled:Boolean = false,
    val isCriminalUpdateEnabled:Boolean = false,
    val isAvatarUpdateEnabled:Boolean = false,
    val isTagUpdateEnabled:Boolean = false,
    val isTaxIdEnabled: Boolean = false
)
