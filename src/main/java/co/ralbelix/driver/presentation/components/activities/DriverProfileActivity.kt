/*
 * Shows a driver's profile (avatar, name, rating breakdown, ride and favourite counts, phone and
 * email previews, option panels) as a passive screen driven by DriverProfilePresenter. The
 * activity binds views, forwards clicks, lifecycle events and activity results to the presenter,
 * and the presenter calls back the setters and show methods to fill the screen. The show methods
 * only ever make views visible and nothing here hides them, so which option panels and separators
 * appear depends on which show calls the presenter makes. The presenter must be initialized or
 * restored only after setContentView and the click listeners are in place.
 */
package co.ralbelix.driver.presentation.components.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.annotation.StringRes

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.common.presentation.utils.ImageLoader
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.presenters.DriverProfilePresenter
import co.ralbelix.driver.presentation.screens.DriverProfileScreen

/**
 * Implements DriverProfileScreen so the presenter can push data and visibility decisions back
 * without touching views directly.
 */
class DriverProfileActivity : TBActivity(), DriverProfileScreen {

    private val toolbar by bind<CustomToolbar>(R.id.toolbar)
    private val avatar by bind<ImageView>(R.id.iv_avatar)
    private val name by bind<TaxibeatTextView>(R.id.tv_name)
    private val recentRatingsCount by bind<TaxibeatTextView>(R.id.tv_recent_ratings_count)
    private val recentAverageRating by bind<TaxibeatTextView>(R.id.tv_recent_average_rating)
    private val totalRatingsCount by bind<TaxibeatTextView>(R.id.tv_total_ratings_count)
    private val fiveStarsCount by bind<TaxibeatTextView>(R.id.tv_five_star_count)
    private val fiveStarsProgress by bind<ProgressBar>(R.id.pb_five_star_progress)
    private val fourStarsCount by bind<TaxibeatTextView>(R.id.tv_four_star_count)
    private val fourStarsProgress by bind<ProgressBar>(R.id.pb_four_stars_progress)
    private val threeStarsCount by bind<TaxibeatTextView>(R.id.tv_three_star_count)
    private val threeStarsProgress by bind<ProgressBar>(R.id.pb_three_star_progress)
    private val twoStarsCount by bind<TaxibeatTextView>(R.id.tv_two_star_count)
    private val twoStarsProgress by bind<ProgressBar>(R.id.pb_two_star_progress)
    private val oneStarCount by bind<TaxibeatTextView>(R.id.tv_one_star_count)
    private val oneStarProgress by bind<ProgressBar>(R.id.pb_one_star_progress)
    private val monthRidesCount by bind<TaxibeatTextView>(R.id.tv_monthly_rides_count)
    private val totalRidesCount by bind<TaxibeatTextView>(R.id.tv_total_rides_count)
    private val favoriteCount by bind<TaxibeatTextView>(R.id.tv_favorite_count)
    private val emailPanel by bind<LinearLayout>(R.id.cnt_email)
    private val changeNumberPanel by bind<LinearLayout>(R.id.cnt_change_number)
    private val changePinPanel by bind<LinearLayout>(R.id.cnt_change_pin)
    private val serviceInfoPanel by bind<LinearLayout>(R.id.cnt_service_info)
    private val serviceLabel by bind<TaxibeatTextView>(R.id.cnt_service_label)
    private val updateSoatPanelSeparator by bind<View>(R.id.view_update_soat_separator)
    private val updateSoatPanel by bind<LinearLayout>(R.id.cnt_update_soat)
    private val updateTagPanel by bind<LinearLayout>(R.id.cnt_update_tag)
    private val changeAvatarPanel by bind<LinearLayout>(R.id.cnt_change_avatar)
    private val phoneTTV by bind<TaxibeatTextView>(R.id.tv_users_phone_number)
    private val emailTTV by bind<TaxibeatTextView>(R.id.tv_email)
    private val updatePenalRecordPanel by bind<LinearLayout>(R.id.cnt_update_penal_record)
    private val vehiclePanel by bind<LinearLayout>(R.id.cnt_vehicle)
    private val updatePenalRecordPanelSeparator by bind<View>(R.id.view_update_penal_record_separator)
    private val updateTagPanelSeparator by bind<View>(R.id.view_update_tag_panel_separator)
    private val changeTaxIdPanel: LinearLayout by bind(R.id.cnt_tax_id)
    private val changeTaxIdSeparator: View by bind(R.id.view_update_tax_id_separator)

    /**
     * Created on first access, which is normally initializePresenter during onCreate, because the
     * click listeners only read it when a click happens; the presenter keeps a reference to this
     * activity as its screen.
     */
    private val presenter: DriverProfilePresenter by lazy {
        DriverProfilePresenter(screen = this)
    }

    /**
     * The layout is set before anything touches the bound views, and the listeners are wired
     * before the presenter can start pushing data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.driver_profile_activity)
        initializeClickListeners()
        initializePresenter(savedInstanceState)
    }

    /**
     * A null bundle means a fresh start, so the presenter loads from scratch; otherwise it
     * rebuilds from the saved state.
     */
    private fun initializePresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            presenter.initialize()
        } else {
            // On recreation onRestoreInstance is reached twice, here during onCreate and again
            // from onRestoreInstanceState, which Android calls after onStart with the same
            // non-null bundle.
            presenter.onRestoreInstance(savedInstanceState)
        }
    }

    /**
     * Only the request and result codes reach the presenter; the returned data intent is not
     * passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.handleResult(requestCode, resultCode)
    }

    /**
     * The application context outlives this activity, while getScreenContext returns the activity
     * itself for UI work such as dialogs.
     */
    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

    override fun getCurrentPresenter(): Presenter = presenter

    /**
     * Each panel click is routed one-to-one to a presenter handler, so the presenter owns what
     * every option does.
     */
    private fun initializeClickListeners() {
        toolbar.setLeftActionClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onCancelClicked()
            }
        })
        emailPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onEmailClicked()
            }
        })
        changeNumberPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onChangeNumberClicked()
            }
        })


        serviceInfoPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onServiceInfoClicked()
            }
        })
        updateSoatPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onUpdateSoatClicked()
            }
        })
        updateTagPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onUpdateTagPanelClicked()
            }
        })
        updatePenalRecordPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onUpdatePenalRecordClicked()
            }
        })
        changeAvatarPanel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.onChangeAvatarClicked()
            }
        })
        // Lambda form of the same OnClickListener wiring used above.
        changePinPanel.setOnClickListener {
            presenter.onChangePinClicked()
        }
        changeTaxIdPanel.setOnClickListener {
            presenter.onTaxIdOptionClicked()
        }
    }

    /**
     * The superclass saves view state first, then the presenter adds its own entries to the same
     * bundle that initializePresenter and onRestoreInstanceState later read back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstance(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        presenter.onRestoreInstance(savedInstanceState)
    }

    /**
     * Lets the presenter release whatever it holds once the activity is gone, after the superclass
     * has run its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    /**
     * The avatar is downloaded asynchronously into the ImageView through the shared ImageLoader,
     * with a new loader instance per call.
     */
    override fun setAvatar(avatarUrl: String) {
        ImageLoader().url(avatarUrl).into(avatar).download()
    }

    /**
     * Private helper so each show method reads as a one-liner; it only sets VISIBLE and never
     * hides.
     */
    private fun View.visible() {
        this.setVisibility(View.VISIBLE)
    }

    override fun showTagUpdate() {
        updateTagPanel.visible()
    }

    /**
     * The label is inserted into the serviceLabelKey format string rather than shown raw, and the
     * panel is revealed only after its text is set.
     */
    override fun showServiceInfo(label: String) {
        serviceLabel.text = getString(R.string.serviceLabelKey, label)
        serviceInfoPanel.visible()
    }

    override fun showSoatUpdateSeparator() {
        updateSoatPanelSeparator.visible()
    }

    override fun showSoatUpdate() {
        updateSoatPanel.visible()
    }

    override fun showPenalRecordUpdate() {
        updatePenalRecordPanel.visible()
    }

    override fun showPenalRecordUpdateSeparator() {
        updatePenalRecordPanelSeparator.visible()
    }

    override fun showTagUpdateSeparator() {
        updateTagPanelSeparator.visible()
    }

    override fun showVehiclePanel() {
        vehiclePanel.visible()
    }

    override fun showAvatarChange() {
        changeAvatarPanel.visible()
    }

    override fun showTaxIdOption() {
        changeTaxIdPanel.visible()
    }

    override fun showTaxIdSeparator() {
        changeTaxIdSeparator.visible()
    }

    /**
     * The waiting dialog is opened against this activity, while closeWaitingDialog takes no
     * activity, so Dialogs tracks the open dialog itself.
     */
    override fun showLoading() {
        Dialogs.showWaitingDialog(this)
    }

    override fun hideLoading() {
        Dialogs.closeWaitingDialog()
    }

    /**
     * Only the error's message reaches the dialog.
     */
    override fun showSimpleError(error: Error) {
        Dialogs.showErrorDialog(this, error.message)
    }

    override fun showNoInternetError() {
        Dialogs.simpleNoInternet(this)
    }

    override fun setDriverName(driverName: String) {
        name.text = driverName
    }

    /**
     * Unlike the other text setters, this one also reveals its view, so the recent ratings label
     * appears only after the presenter supplies a value.
     */
    override fun setRecentRatingsCountLabel(label: String) {
        recentRatingsCount.text = label
        recentRatingsCount.visible()
    }

    override fun setRecentAverageRating(rating: String) {
        recentAverageRating.text = rating
    }

    override fun setTotalRatingsCount(rating: String) {
        totalRatingsCount.text = rating
    }

    /**
     * The bar fills to count out of max, so count 30 with max 120 shows a quarter. Max is set
     * before progress because ProgressBar clamps progress to the current max: with count 150 and
     * max 200, setting progress first would clamp it to the default max of 100 and leave the bar
     * half full.
     */
    override fun setFiveStarsCount(count: Int, max: Int) {
        fiveStarsCount.text = count.toString()
        fiveStarsProgress.max = max
        fiveStarsProgress.progress = count
    }

    /**
     * Same count-over-max pattern as the five-star row, and the same max-before-progress order.
     */
    override fun setFourStarsCount(count: Int, max: Int) {
        fourStarsCount.text = count.toString()
        fourStarsProgress.max = max
        fourStarsProgress.progress = count
    }

    /**
     * Same count-over-max pattern and ordering as the rows above.
     */
    override fun setThreeStarsCount(count: Int, max: Int) {
        threeStarsCount.text = count.toString()
        threeStarsProgress.max = max
        threeStarsProgress.progress = count
    }

    /**
     * Same count-over-max pattern and ordering as the rows above.
     */
    override fun setTwoStarsCount(count: Int, max: Int) {
        twoStarsCount.text = count.toString()
        twoStarsProgress.max = max
        twoStarsProgress.progress = count
    }

    /**
     * Same count-over-max pattern and ordering as the rows above.
     */
    override fun setOneStarsCount(count: Int, max: Int) {
        oneStarCount.text = count.toString()
        oneStarProgress.max = max
        oneStarProgress.progress = count
    }

    /**
     * Ride and favourite counts arrive already formatted as strings, unlike the star counts, which
     * are Ints because they also drive the progress bars.
     */
    override fun setMonthRidesCount(count: String) {
        monthRidesCount.text = count
    }

    override fun setTotalRidesCount(count: String) {
        totalRidesCount.text = count
    }

    override fun setFavoritesCount(count: String) {
        favoriteCount.text = count
    }

    override fun setPhonePreview(phone: String) {
        phoneTTV.text = phone
    }

    override fun setEmailPreview(email: String) {
        emailTTV.text = email
    }

    /**
     * Closes the screen without setting a result, so a caller started for a result sees the
     * default result code.
     */
    override fun finishAndCancel() {
        finish()
    }

    /**
     * A modal confirmation that cannot be dismissed by tapping outside or by back, so the user has
     * to pick a button. The title and icon are fixed, and the message comes from the string
     * resource the presenter chooses. Only the proceed button has a listener here, so cancelling
     * just closes the dialog and the presenter is told only when the user proceeds.
     */
    override fun showChangeSoatConfirmation(@StringRes message: Int) {
        TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.areYouSureKey))
                .setTitleGravity(Gravity.CENTER)
                .setIconFont("p")
                .setIconFontSize(ViewUtils.dpToPx(resources, 50f).toFloat())
                .setMessage(getString(message))
                .setMessageSize(ViewUtils.dpToPx(resources, 20f).toFloat())
                .setCanCancel(false)
                .addButton()
                    .setText(getString(R.string.cancel))
                    .setStyle(1)
                .buildButton()
                .addButton()
                    .setText(getString(R.string.proceedKey))
                    .setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
                        // The dialog argument is unused; the presenter decides what happens after
                        // the user confirms.
                        override fun onClick(dialog: Dialog) {
                            presenter.onChangeSoatProceedClicked()
                        }
                    })
                    .setStyle(0)
                .buildButton()
                .build()
                .show()
    }

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so the screen needs nothing from its
         * caller and loads everything through the presenter.
         */
        @JvmStatic fun getCallingIntent(context: Context): Intent {
            return Intent(context, DriverProfileActivity::class.java);
        }
    }
}
