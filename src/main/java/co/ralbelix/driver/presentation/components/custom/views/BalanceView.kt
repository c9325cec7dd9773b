package co.ralbelix.driver.presentation.components.custom.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.common.presentation.utils.getMarkdown
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.presentation.components.DriverApplication
import co.ralbelix.driver.presentation.presenters.BalanceViewPresenter
import co.ralbelix.driver.presentation.screens.BalanceViewScreen

import java.util.Locale

class BalanceView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr), BalanceViewScreen {


        /********************
         *Properties
         */

        //View references
        private val title: TaxibeatTextView by bind(R.id.title)
        private val amountArea: View by bind(R.id.amountArea)
        private val amount: TaxibeatTextView by bind(R.id.amount)
        private val balanceInfoIcon: TaxibeatTextView by bind(R.id.balanceInfoIcon)
        private val period: TaxibeatTextView by bind(R.id.period)
        private val description: TaxibeatTextView by bind(R.id.description)
        private val withdrawBtn: View by bind(R.id.withdrawBtn)
        private val withdrawBtnMessage: TaxibeatTextView by bind(R.id.withdrawBtnMessage)
        private val withdrawBtnIcon: TaxibeatTextView by bind(R.id.withdrawBtnIcon)
        private val withdrawBtnSpinner: RotateLoading by bind(R.id.withdrawBtnSpinner)
        private val howDoIGetPaidBtn: View by bind(R.id.howDoIGetPaidBtn)
        private val minAmountDueContainer: ConstraintLayout by bind(R.id.minAmountDueContainer)
        private val minAmountDue: TaxibeatTextView by bind(R.id.minAmountDue)
        private val payableUntilContainer: ConstraintLayout by bind(R.id.payableUntilContainer)
        private val payableUntil: TaxibeatTextView by bind(R.id.payableUntil)
        private val overdueContainer: ConstraintLayout by bind(R.id.overdueContainer)
        private val overdue: TaxibeatTextView by bind(R.id.overdue)
        private val howDoIPayBtn: View by bind(R.id.howDoIPayBtn)
        //Presenter
        private val presenter by lazy { BalanceViewPresenter(this) }


        /********************
         *Initialization
         */

        init {
                // Inflation has to happen before initViews(). The bound views are looked up inside
                // this layout, so a listener set earlier would have no view to attach to.
                // Attaching to this, with true, makes the layout's root a child of this
                // LinearLayout.
                LayoutInflater.from(context).inflate(R.layout.balance_details, this, true)
                orientation = VERTICAL
                initViews()
        }


        /********************
         *Views
         */

        //Views initialization and interaction listeners definition
        private fun initViews() {
                howDoIGetPaidBtn.setOnClickListener { presenter.howDoIGetPaidButtonClicked() }
                howDoIPayBtn.setOnClickListener { presenter.howDoIPayButtonClicked() }
                withdrawBtn.setOnClickListener { presenter.onWithdrawClicked() }
        }


        /********************
         *Functionality
         */

        //Set the balance data, displayed in the view
        fun setData(balanceDetails: BalanceDetails) {
                presenter.setViewData(balanceDetails)
        }


        /********************
         *Screen implementation
         */

        //Errors are not presented by this view
        override fun showSimpleError(error: Error?) {}
        //Errors are not presented by this view
        override fun showNoInternetError() {}
        //Loading is not presented by this view
        override fun showLoading() {}
        //Loading is not presented by this view
        override fun hideLoading() {}
        //Set a message describing an encountered error to be displayed to the driver
        override fun showErrorDescription(errorDescription: String) {
                description.apply {
                        text = errorDescription.getMarkdown()
                        // The fixed tag lets the error text be told apart from the normal
                        // description, for example in UI tests. A later call to
                        // setDescriptionContentDescription overwrites it.
                        contentDescription = "errorDescriptionText"
                        // The error and the normal description share one TextView. Each setter
                        // therefore resets the color, text and tag, so the last call decides how
                        // it looks.
                        setTextColor(ActivityCompat.getColor(context, R.color.orange100))
                        visibility = View.VISIBLE
                }
        }
        //Set a message as the balance description to displayed to the driver
        override fun showDescription(description: String) {
                this.description.apply {
                        text = description.getMarkdown()
                        contentDescription = "descriptionText"
                        // The color is resolved from a theme attribute, so it follows the current
                        // theme. The error color above is a fixed color resource instead.
                        setTextColor(colorFromAttr(R.attr.col_navy50_to_navy25))
                        visibility = View.VISIBLE
                }
        }
        //Set a custom content description of the displayed description/error text
        override fun setDescriptionContentDescription(contentDescription: String) {
                description.contentDescription = contentDescription
        }
        //Display the withdraw button and hide the 'How do I get paid?' button
        override fun showWithdrawButton() {
                withdrawBtn.visibility = View.VISIBLE
                howDoIGetPaidBtn.visibility = View.GONE
        }
        //Hide the withdraw button
        override fun hideWithdrawButton() {
                withdrawBtn.visibility = View.GONE
        }
        //Display the 'How do I get paid?' button and hide the withdraw button
        override fun showHowDoIGetPaidButton() {
                howDoIGetPaidBtn.visibility = View.VISIBLE
                withdrawBtn.visibility = View.GONE
        }
        //Set the balance state as a string resource
        override fun setTitle(titleResource: Int) {
                title.setText(titleResource)
        }
        //Set the title content description -> context specific
        override fun setTitleContentDescription(contentDescription: String) {
                title.contentDescription = contentDescription
        }
        //Set the balance amount as a formatted string
        override fun setAmount(amount: String) {
                this.amount.text = amount
        }
        //Set the amount content description -> context specific
        override fun setAmountContentDescription(contentDescription: String) {
                amount.contentDescription = contentDescription
        }
        //Mark the amount as positive (selected state)
        override fun setAmountPositive() {
                // The selected state is what marks the amount as positive. Any different styling
                // would have to come from selector resources on the amount view, because this code
                // sets no color.
                amount.isSelected = true
        }
        //Mark the amount as negative (unselected state)
        override fun setAmountNegative() {
                amount.isSelected = false
        }
        //Set the balance period, hides the view if empty
        override fun setPeriod(period: String) {
                this.period.text = period
                // An empty string hides the period, so a caller can clear it without calling
                // hidePeriod().
                this.period.visibility = if(period.isEmpty()) View.GONE else View.VISIBLE
        }
        //Hide the period
        override fun hidePeriod() {
                this.period.visibility = View.GONE
        }
        //Set a content description for the period textview -> context specific
        override fun setPeriodContentDescriptions(contentDescription: String) {
                period.contentDescription = contentDescription
        }
        //Display the info icon for the driver to get more information about the current balance
        override fun showBalanceInfoIcon() {
                balanceInfoIcon.apply {
                        visibility = View.VISIBLE
                        setOnClickListener { presenter.balanceInfoClicked() }
                }
                // The whole amount area opens the same balance info as the icon, so a tap anywhere
                // on the amount is handled. This listener stays attached until hideBalanceInfoIcon
                // clears it.
                amountArea.apply { setOnClickListener { presenter.balanceInfoClicked() } }
        }
        //Hide the info icon
        override fun hideBalanceInfoIcon() {
                balanceInfoIcon.visibility = View.GONE
                amountArea.apply {
                        // Clearing the listener stops the amount area from opening balance info
                        // while the icon is hidden. The info icon's own listener is left attached,
                        // but the icon is gone and cannot be tapped.
                        setOnClickListener(null)
                }
        }
        //Hide the minimum amount due
        override fun hideMinAmountDue() {
                minAmountDueContainer.visibility = View.GONE
        }
        //Set the minimum amount due from the driver
        override fun showMinAmountDue(amount: String) {
                minAmountDueContainer.visibility = View.VISIBLE
                minAmountDue.text = amount
        }
        //Hide the payable until date
        override fun hidePayableUntil() {
                payableUntilContainer.visibility = View.GONE
        }
        //Set the payable until date
        override fun showPayableUntil(deadline: String) {
                payableUntilContainer.visibility = View.VISIBLE
                payableUntil.text = deadline
        }
        //Remove the overdue text
        override fun hideOverdue() {
                overdueContainer.visibility = View.GONE
        }
        //Set the number of days overdue
        override fun showOverdue(days: Int) {
                // When the screen context is null, nothing is changed here, and the overdue
                // container keeps whatever visibility it had before.
                getScreenContext()?.let { context ->
                        overdueContainer.visibility = View.VISIBLE
                        // Only counts above one take the plural label, so zero and negative counts
                        // get the singular form. For example, 3 gives "3 DAYS" and 1 gives "1
                        // DAY", with the label text coming from the string resources.
                        val labelResource: Int = if(days > 1) R.string.statsMyBalanceOverdueDays else R.string.statsMyBalanceOverdueDay
                        // Uses the default locale, not a fixed one, so the case mapping follows
                        // the device language. For example, in a Turkish locale a lowercase "i"
                        // becomes a dotted capital "İ" rather than "I".
                        val overdueLabel = context.getString(labelResource).uppercase(Locale.getDefault())
                        overdue.text = "$days $overdueLabel"
                }
        }
        //Make the 'how do I pay button' visible
        override fun showHowDoIPay() {
                howDoIPayBtn.visibility = View.VISIBLE
        }
        //Make the 'how do I pay button' invisible
        override fun hideHowDoIPay() {
                howDoIPayBtn.visibility = View.GONE
        }
        //Reset the appearance of the withdraw button to the initial state
        override fun resetWithdrawButton() {
                withdrawBtn.apply {
                        // Clickable and enabled are both restored here, mirroring
                        // startWithdrawButtonSpinner, so a tap can start a new withdrawal.
                        isClickable = true
                        isEnabled = true
                }
                withdrawBtnIcon.visibility = View.VISIBLE
                withdrawBtnMessage.visibility = View.VISIBLE
                withdrawBtnSpinner.apply {
                        visibility = View.GONE
                        // The spinner is stopped as well as hidden, so its animation does not keep
                        // running while it is not shown.
                        stop()
                }
        }
        //Start the withdraw button spinner and block any user interaction with it
        override fun startWithdrawButtonSpinner() {
                withdrawBtn.apply {
                        // Both flags are cleared so that repeated taps while a request is pending
                        // do not trigger onWithdrawClicked again.
                        isClickable = false
                        isEnabled = false
                }
                withdrawBtnIcon.visibility = View.GONE
                withdrawBtnMessage.visibility = View.GONE
                withdrawBtnSpinner.apply {
                        visibility = View.VISIBLE
                        start()
                }
        }
        //Get the global application context
        override fun getAppContext(): Context? {
                // This returns the application context even when the view's own context is not
                // available. It assumes DriverApplication has already been initialized.
                return DriverApplication.getInstance().applicationContext
        }
        //Get the (possibly) local screen context
        override fun getScreenContext(): Context? {
                return context
        }


        //Resolve a color from a theme attribute of this view's context
        private fun colorFromAttr(@AttrRes attrRes: Int) : Int {
                val color = TypedValue()
                // Passing true resolves references through the theme. If the attribute is not
                // found, data keeps TypedValue's default value.
                context.theme.resolveAttribute(attrRes, color, true)
                return color.data
        }
}
