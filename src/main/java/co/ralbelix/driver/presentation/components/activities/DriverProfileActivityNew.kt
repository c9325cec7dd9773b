/*
 * Shows the driver's profile screen and carries out what DriverProfilePresenterNew asks of it
 * through the DriverProfileScreenNew methods. The presenter is built and initialized in onCreate
 * and destroyed in onDestroy. It clears the personal, vehicle and rating sections with the reset
 * methods and then fills them one row at a time with the add methods, passing a callback for each
 * row. Each row's click runs its callback, and the presenter then calls one of the navigate
 * methods here. The change-email flow is the one that hands back a result: its callback is stored
 * and runs when that screen returns RESULT_OK.
 */
package co.ralbelix.driver.presentation.components.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.RoundedImageView
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.ImageLoader
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.components.custom.DriverRatingView
import co.ralbelix.driver.presentation.components.custom.SectionItem
import co.ralbelix.driver.presentation.components.custom.SectionLayout
import co.ralbelix.driver.presentation.navigation.Navigator
import co.ralbelix.driver.presentation.presenters.DriverProfilePresenterNew
import co.ralbelix.driver.presentation.screens.DriverProfileScreenNew
import co.ralbelix.driver.presentation.utils.ContextUtils

class DriverProfileActivityNew : TBActivity(), DriverProfileScreenNew {

  companion object {
    /**
     * JvmStatic makes this a static method on the activity class, so Java callers can get the
     * launch intent without going through Companion.
     */
    @JvmStatic
    fun getCallingIntent(context: Context) = Intent(context, DriverProfileActivityNew::class.java)

    /**
     * This is passed to navigateToChangeEmail as the request code and checked again in
     * onActivityResult, so both places must use the same value.
     */
    private const val REQUEST_CODE_EMAIL = 0
  }

  /**
   * Each view field is bound through ContextUtils.bind to an id in driver_profile_activity_new,
   * the layout that initializeViews sets.
   */
  private val cancelButton by ContextUtils.bind<TaxibeatTextView>(this, R.id.tv_profile_cancel_button)
  private val avatar by ContextUtils.bind<RoundedImageView>(this, R.id.iv_profile_avatar)
  private val name by ContextUtils.bind<TaxibeatTextView>(this, R.id.tv_profile_name)
  private val personalDetailsLabel by ContextUtils.bind<TaxibeatTextView>(this, R.id.tv_profile_personal_details_label)
  private val personalDetailsSection by ContextUtils.bind<SectionLayout>(this, R.id.sl_profile_personal_details)
  private val vehicleDetailsLabel by ContextUtils.bind<TaxibeatTextView>(this, R.id.tv_profile_vehicle_details_label)
  private val vehicleDetailsSection by ContextUtils.bind<SectionLayout>(this, R.id.sl_profile_vehicle_details)
  private val ratingDetailsLabel by ContextUtils.bind<TaxibeatTextView>(this, R.id.tv_profile_rating_details_label)
  private val ratingDetailsSection by ContextUtils.bind<SectionLayout>(this, R.id.sl_profile_rating_details)


  private lateinit var presenter: DriverProfilePresenterNew

  /**
   * This holds the callback from the latest navigateToChangeEmail call. A later call replaces it,
   * and it is never cleared, so each later RESULT_OK for this request runs the same callback
   * again.
   */
  private var onChangeEmailCompleted: (() -> Unit)? = null


  override fun getScreenContext(): DriverProfileActivityNew = this


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The presenter gets this activity as its screen before initialize runs, so it can call back
    // into the view methods below.
    presenter = DriverProfilePresenterNew(this)
    presenter.initialize()
  }
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results with another request code, and cancelled or failed email changes, are ignored, so
    // the stored callback runs only after a successful change.
    if (requestCode == REQUEST_CODE_EMAIL && resultCode == Activity.RESULT_OK) {
      onChangeEmailCompleted?.invoke()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // This runs after super.onDestroy, so the presenter is torn down last.
    presenter.destroy()
  }

  override fun getAppContext() = applicationContext

  override fun showLoading() = Dialogs.showWaitingDialog(this)

  override fun hideLoading() = Dialogs.closeWaitingDialog()

  override fun showSimpleError(error: Error) = Dialogs.showErrorDialog(this, error.message)

  override fun showNoInternetError() = Dialogs.simpleNoInternet(this)

  override fun getCurrentPresenter() = presenter

  override fun close() = finish()

  override fun initializeViews() {
    // The content view is set here and not in onCreate, so the bound views exist only once the
    // presenter has called this.
    setContentView(R.layout.driver_profile_activity_new)

    cancelButton.setOnClickListener {
      presenter.onCloseClicked()
    }
  }

  /**
   * Views are removed as well as hidden, so the add methods called after a reset rebuild both
   * sections from empty instead of adding duplicate rows.
   */
  override fun resetProfileAndVehicleSections() {
    personalDetailsLabel.visibility = View.GONE
    personalDetailsSection.removeAllViews()
    personalDetailsSection.visibility = View.GONE

    vehicleDetailsLabel.visibility = View.GONE
    vehicleDetailsSection.removeAllViews()
    vehicleDetailsSection.visibility = View.GONE
  }

  /**
   * The rating section is reset on its own, so the statistics can be refreshed without touching
   * the personal and vehicle rows.
   */
  override fun resetStatisticsSection() {
    ratingDetailsLabel.visibility = View.GONE
    ratingDetailsSection.removeAllViews()
    ratingDetailsSection.visibility = View.GONE
  }

  override fun fillAvatar(avatarUrl: String?) {
    // The builder is given the URL, the target view and the placeholder before download is called
    // last, which starts the load.
    ImageLoader().url(avatarUrl)
      .into(avatar)
      .placeHolder(R.drawable.passenger_avatar_placeholder)
      .download()
  }

  override fun fillName(nameText: String) {
    name.text = nameText
  }

  /**
   * Rows show in the order the presenter calls the add methods. Each add also calls showSection,
   * so a section and its label are visible only if at least one row was added since the last
   * reset.
   */
  override fun addUpdateAvatarSectionItem(onChangeAvatarPredicate: () -> Unit) {
    personalDetailsSection.addItem(SectionItem.Builder(this)
      .setStartText(getIconSectionItemProperties("l"))
      .setTitle(getTitleSectionItemProperties(getString(R.string.changeAvatarKey)))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onChangeAvatarPredicate() }
      .build())
    showSection(personalDetailsSection, personalDetailsLabel)
  }

  override fun addEmailSectionItem(emailText: String?, changeEmailPredicate: () -> Unit) {
    val emailTitleColor = getEmailTitleColor(emailText)
    val email = if (emailText.isNullOrEmpty()) getString(R.string.profileEmailKey) else emailText

    personalDetailsSection.addItem(SectionItem.Builder(this)
      .setStartText(getEmailIconSectionItemProperties(emailTitleColor))
      .setTitle(getEmailTitleSectionItemProperties(email, emailTitleColor))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { changeEmailPredicate() }
      .build())
    showSection(personalDetailsSection, personalDetailsLabel)
  }

  override fun addPhoneSectionItem(phoneText: String, onChangePhonePredicate: () -> Unit) {
    personalDetailsSection.addItem(SectionItem.Builder(this)
      .setStartText(getIconSectionItemProperties("h"))
      .setTitle(getTitleSectionItemProperties(phoneText))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onChangePhonePredicate() }
      .build())
    showSection(personalDetailsSection, personalDetailsLabel)
  }

  override fun addChangePinSectionItem(onChangePinPredicate: () -> Unit) {
    personalDetailsSection.addItem(SectionItem.Builder(this)
      .setStartText(getIconSectionItemProperties("\ue797"))
      .setTitle(getTitleSectionItemProperties(getString(R.string.profilePinKey)))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onChangePinPredicate() }
      .build())
    showSection(personalDetailsSection, personalDetailsLabel)
  }

  /**
   * Vehicle rows have no start icon, unlike the personal rows. The title is the serviceLabelKey
   * string formatted with serviceName. The fixed content descriptions label the title and the
   * whole row.
   */
  override fun addServiceInfoSectionItem(serviceName: String, serviceUrl: String, onServiceDetailsPredicate: () -> Unit) {
    vehicleDetailsSection.addItem(SectionItem.Builder(this)
      .setTitle(getTitleSectionItemProperties(getString(R.string.serviceLabelKey, serviceName), "serviceInfoLabel"))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onServiceDetailsPredicate() }
      .setContentDescription("serviceInfoContainer")
      .build())
    showSection(vehicleDetailsSection, vehicleDetailsLabel)
  }

  override fun addUpdateSoatSectionItem(onUpdateSoatPredicate: () -> Unit) {
    vehicleDetailsSection.addItem(SectionItem.Builder(this)
      .setTitle(getTitleSectionItemProperties(getString(R.string.documentsKey)))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onUpdateSoatPredicate() }
      .build())
    showSection(vehicleDetailsSection, vehicleDetailsLabel)
  }

  override fun addUpdatePenalRecordSectionItem(onPenalRecordUpdatePredicate: () -> Unit) {
    vehicleDetailsSection.addItem(SectionItem.Builder(this)
      .setTitle(getTitleSectionItemProperties(getString(R.string.updatePenalRecordsKey)))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onPenalRecordUpdatePredicate() }
      .build())
    showSection(vehicleDetailsSection, vehicleDetailsLabel)
  }

  override fun addUpdateTagSectionItem(onUpdateTagPredicate: () -> Unit) {
    vehicleDetailsSection.addItem(SectionItem.Builder(this)
      .setTitle(getTitleSectionItemProperties(getString(R.string.updateTagKey)))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onUpdateTagPredicate() }
      .build())
    showSection(vehicleDetailsSection, vehicleDetailsLabel)
  }

  override fun addInvoicingDetailsSectionItem(onUpdateInvoicingDetailsPredicate: () -> Unit) {
    vehicleDetailsSection.addItem(SectionItem.Builder(this)
      .setTitle(getTitleSectionItemProperties(getString(R.string.invoicingDetailsKey)))
      .setEndText(getArrowSectionItemProperties())
      .setOnClickListener { onUpdateInvoicingDetailsPredicate() }
      .build())
    showSection(vehicleDetailsSection, vehicleDetailsLabel)
  }

  override fun addRatingDetailsSectionItem(ratingDetails: DriverRatingView.RatingDetails) {
    // The rating section gets a DriverRatingView filled with the details instead of a SectionItem
    // row.
    ratingDetailsSection.addItem(DriverRatingView(this).apply { fillDetails(ratingDetails) })
    showSection(ratingDetailsSection, ratingDetailsLabel)
  }

  override fun navigateToChangeAvatar(changeAvatarUrl: String) {
    Navigator.getInstance().navigateToChangeAvatar(this, false, changeAvatarUrl)
  }

  override fun navigateToChangeEmail(email: String, onChangeCompletedPredicate: () -> Unit) {
    // The callback is stored before navigating, so it is in place when onActivityResult sees this
    // request code come back.
    onChangeEmailCompleted = onChangeCompletedPredicate
    Navigator.getInstance().navigateToChangeEmail(this, email, REQUEST_CODE_EMAIL)
  }

  override fun navigateToChangePhone() = Navigator.getInstance().navigateToChangeNumber(this)

  override fun navigateToChangePin() = Navigator.getInstance().navigateToChangePin(this)

  /**
   * This uses the common module's Navigator, not the driver one used elsewhere, and opens the
   * service URL in an internal web view with a single-space title.
   */
  override fun navigateToServiceDetails(serviceDetailsUrl: String) =
    co.ralbelix.common.presentation.components.navigation.Navigator.navigateToInternalWebView(this, serviceDetailsUrl, " ")

  override fun navigateToUpdateSoat() = Navigator.getInstance().navigateToChangeSoat(this)

  override fun navigateToUpdatePenalRecord() = Navigator.getInstance().navigateToUploadCriminalRecordsSkippable(this)

  override fun navigateToUpdateTag() = Navigator.getInstance().navigateToUploadTag(this, true)

  override fun navigateToUpdateInvoicingDetails() = Navigator.getInstance().navigateToInvoicingDetails(this, true)

  // The icon is a glyph of the taxibeat icon font
  private fun getIconSectionItemProperties(icon: String) =
    SectionItem.ItemProperties(
      text = icon,
      textTypeFaceRes = R.font.taxibeat,
      textColorRes = ColorUtil.getStyleAttributeColorValue(this, R.attr.primaryTextColor, R.color.navy100),
      textSizeDp = 16
    )

  /**
   * Unlike getIconSectionItemProperties, the color here is passed in, so the email icon follows
   * the empty or filled state chosen by getEmailTitleColor.
   */
  private fun getEmailIconSectionItemProperties(fontColorResource: Int) =
    SectionItem.ItemProperties(
      text = "O",
      textTypeFaceRes = R.font.taxibeat,
      textColorRes = fontColorResource,
      textSizeDp = 16
    )

  /**
   * The content description is added only when a caller passes one. addServiceInfoSectionItem is
   * the only caller that does.
   */
  private fun getTitleSectionItemProperties(title: String, contentDescription: String? = null) =
    SectionItem.ItemProperties(
      text = title,
      textTypeFaceRes = R.font.gt_pressura_regular,
      textColorRes = ColorUtil.getStyleAttributeColorValue(this, R.attr.primaryTextColor, R.color.navy100),
      textSizeDp = 18,
      contentDescription = contentDescription
    )

  private fun getEmailTitleSectionItemProperties(email: String, fontColorResource: Int) =
    SectionItem.ItemProperties(
      text = email,
      textTypeFaceRes = R.font.gt_pressura_regular,
      textColorRes = fontColorResource,
      textSizeDp = 18
    )

  /**
   * The same test as the placeholder choice in addEmailSectionItem (null or empty), so the color
   * and the text always agree.
   */
  private fun getEmailTitleColor(emailText: String?) =
    if (emailText.isNullOrEmpty()) ContextCompat.getColor(this, R.color.navy50)
    else ColorUtil.getStyleAttributeColorValue(this, R.attr.primaryTextColor, R.color.navy100)

  /**
   * The arrow uses a smaller size (12) and a fixed navy25 color, whatever the state of the row.
   */
  private fun getArrowSectionItemProperties() =
    SectionItem.ItemProperties(
      text = "e",
      textTypeFaceRes = R.font.taxibeat,
      textColorRes = ContextCompat.getColor(this, R.color.navy25),
      textSizeDp = 12
    )

  /**
   * This only makes views visible and never hides them. Hiding happens only in the reset methods.
   */
  private fun showSection(sectionLayout: SectionLayout, sectionTitle: TaxibeatTextView) {
    sectionLayout.visibility = View.VISIBLE
    sectionTitle.visibility = View.VISIBLE
  }
}
