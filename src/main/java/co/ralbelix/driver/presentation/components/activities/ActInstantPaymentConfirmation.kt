/*
 * Shows the driver a summary of an instant payout before they confirm it, and hands the updated
 * balance back to the caller. A caller builds the launch intent with getCallingIntent, passing a
 * serializable confirmation response. onCreate inflates the layout, wires the toolbar and confirm
 * button, then gives that response to the presenter. From then on the presenter drives the screen
 * through the InstantPaymentConfirmationScreen callbacks: showData fills the text fields, the
 * spinner methods swap the confirm label for a loading indicator, and
 * finishWithUpdatedBalanceDetails returns RESULT_OK with the balance under RESULT_EXTRA.
 */
package co.ralbelix.driver.presentation.components.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CenterToast
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.concurrency.CountDownActionDebouncer
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.presenters.InstantPaymentConfirmationPresenter
import co.ralbelix.driver.presentation.screens.InstantPaymentConfirmationScreen
import co.ralbelix.driver.presentation.utils.ContextUtils
import java.io.Serializable

class ActInstantPaymentConfirmation: TBActivity(), InstantPaymentConfirmationScreen {

    companion object {
        @JvmStatic
        fun getCallingIntent(context: Context, data: InstantPaymentConfirmationResponse): Intent {
            val intent = Intent(context, ActInstantPaymentConfirmation::class.java)
            intent.putExtra(DATA_EXTRA, data)

            return intent
        }

        const val DATA_EXTRA = "InstantPaymentConfirmation_Extras_Data"
        /**
         * finishWithUpdatedBalanceDetails puts the BalanceDetails in the result intent under this
         * key, so the launching activity must read the same key.
         */
        const val RESULT_EXTRA = "InstantPaymentConfirmation_Extras_Result"
    }

    /**
     * Built on first access with this activity as its screen; onDestroy calls destroy on it.
     */
    private val presenter by lazy { InstantPaymentConfirmationPresenter(this) }

    /**
     * Each view is first read in initViews or later, after setContentView has run.
     */
    private val toolbar: CustomToolbar by ContextUtils.bind(this, R.id.toolbar)
    private val finalAmount: TaxibeatTextView by ContextUtils.bind(this, R.id.instantPaymentConfirmation_text_finalAmount)
    private val incomeAmount: TaxibeatTextView by ContextUtils.bind(this, R.id.instantPaymentConfirmation_text_income)
    private val commissionAmount: TaxibeatTextView by ContextUtils.bind(this, R.id.instantPaymentConfirmation_text_commission)
    private val beneficiary: TaxibeatTextView by ContextUtils.bind(this, R.id.instantPaymentConfirmation_text_owner)
    private val iban: TaxibeatTextView by ContextUtils.bind(this, R.id.instantPaymentConfirmation_text_iban)

    /**
     * showSpinner and hideSpinner toggle confirmText and confirmSpinner so that only one of them
     * is visible at a time.
     */
    private val confirm: ConstraintLayout by ContextUtils.bind(this, R.id.instantPaymentConfirmation_button_confirm)
    private val confirmText: TaxibeatTextView by ContextUtils.bind(this, R.id.instantPaymentConfirmation_button_confirmText)
    private val confirmSpinner: RotateLoading by ContextUtils.bind(this, R.id.instantPaymentConfirmation_button_confirmSpinner)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initViews must run first: it sets the content view and listeners before the presenter
        // can push data into the views.
        initViews()
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    private fun initViews() {
        setContentView(R.layout.activity_instant_payment_confirmation)

        toolbar.setLeftActionClickListener { onBackPressed() }

        confirm.setOnClickListener { presenter.onConfirmClicked() }
    }

    private fun initPresenter() {
        // as? yields null for a missing or differently typed extra. In that case initialize is
        // skipped and nothing here calls showData, so the fields keep their layout contents.
        val prof = intent.getSerializableExtra(DATA_EXTRA) as? InstantPaymentConfirmationResponse

        prof?.let {
            presenter.initialize(it)
        }
    }

    override fun showData(
        finalAmount: String,
        incomeAmount: String,
        commissionAmount: String,
        beneficiary: String,
        iban: String
    ) {
        // The strings arrive already formatted from the presenter; the this. prefix separates the
        // view fields from the parameters of the same name.
        this.finalAmount.text = finalAmount
        this.incomeAmount.text = incomeAmount
        this.commissionAmount.text = commissionAmount
        this.beneficiary.text = beneficiary
        this.iban.text = iban
    }

    override fun showSpinner() {
        // The label is hidden while the spinner runs; hideSpinner reverses each step, so the two
        // calls should be paired.
        confirmText.visibility = View.GONE

        confirmSpinner.start()
        confirmSpinner.visibility = View.VISIBLE
    }

    override fun hideSpinner() {
        confirmText.visibility = View.VISIBLE

        confirmSpinner.stop()
        confirmSpinner.visibility = View.GONE
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showNoInternetError() {
    }

    override fun showSimpleError(error: Error?) {
    }

    override fun showSuccessToast() {
        CenterToast.makeTextLargeLayout(this, "b", getString(R.string.statsInstantPaymentSuccess), 0,"IPOWithdrawalSentToast").show()
    }

    override fun showFailureDialog(balanceDetails: BalanceDetails) {
        // setCanCancel(false) leaves the OK button as the way to close the dialog. That button
        // passes the balance details back to the presenter through onErrorAcknowledged.
        TaxibeatDialog.Builder(this)
            .setTitle(getString(R.string.statsInstantPaymentError))
            .setCanCancel(false)
            .addButton()
                .setText(resources.getString(R.string.OK))
                .setOnClickListener { presenter.onErrorAcknowledged(balanceDetails)}
                .setStyle(1)
            .buildButton()
            .build()
            .show()
    }

    override fun showUnexpectedErrorDialog() {
        Dialogs.showErrorDialog(this, getString(R.string.statsInstantPaymentUnexpectedError))
    }

    override fun finishWithUpdatedBalanceDetails(balanceDetails: BalanceDetails, delay: Long) {
        // The block runs only after the given delay, so the caller receives RESULT_OK and the
        // balance only when the activity finishes at the end of that wait.
        CountDownActionDebouncer(delay) {
            val res = Intent()
            // The explicit cast selects putExtra(String, Serializable). It throws
            // ClassCastException if BalanceDetails does not implement Serializable.
            res.putExtra(RESULT_EXTRA, balanceDetails as Serializable)
            setResult(Activity.RESULT_OK, res)

            finish()
        }.debounce()
    }

    override fun getCurrentPresenter(): Presenter = presenter

    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this
}
