/*
 * Section-based profile contract. The view is filled by reset calls and then add…SectionItem
 * calls, and most items take a () -> Unit callback. Navigation to each edit flow is a separate
 * navigateTo… method.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.presentation.components.custom.DriverRatingView

interface DriverProfileScreenNew : BaseScreen {
    fun initializeViews()
    fun navigateToChangePin()
    /**
     * url may be null here, as email may be in addEmailSectionItem, while the phone item requires
     * a non-null value.
     */
    fun fillAvatar(url: String?)
    fun addUpdateAvatarSectionItem(action: () -> Unit)
    fun addRatingDetailsSectionItem(details: DriverRatingView.RatingDetails)
    /**
     * The two reset methods take no data; they are separate from the add calls that fill the
     * sections.
     */
    fun resetStatisticsSection()
    fun resetProfileAndVehicleSections()
    fun addEmailSectionItem(email: String?, onChangeCompletedPredicate: () -> Unit)
    fun addPhoneSectionItem(phone: String, onChangeCompletedPredicate: () -> Unit)
    fun navigateToChangeAvatar(moveToDocumentsUrl: String)
    fun navigateToChangeEmail(email: String, onChangeCompletedPredicate: () -> Unit)
    fun navigateToChangePhone()
    /**
     * Takes a display text, the secret value as given, and a callback.
     */
    fun addServiceInfoSectionItem(text: String, secret: String, predicate: () -> Unit)
    fun navigateToServiceDetails(moveToDocumentsUrl: String)
    fun addUpdateSoatSectionItem(predicate: () -> Unit)
    fun navigateToUpdateSoat()
    fun addUpdatePenalRecordSectionItem(predicate: () -> Unit)
    fun navigateToUpdatePenalRecord()
    fun addUpdateTagSectionItem(predicate: () -> Unit)
    fun navigateToUpdateTag()
    fun addInvoicingDetailsSectionItem(predicate: () -> Unit)
    fun navigateToUpdateInvoicingDetails()
    fun addChangePinSectionItem(predicate: () -> Unit)
    fun close()
    fun fillName(text: String)
}
