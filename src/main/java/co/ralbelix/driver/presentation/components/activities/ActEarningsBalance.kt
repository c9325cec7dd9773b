/*
 * Shows a driver's earnings balance as a list and hands every user action to
 * EarningsBalancePresenter, which drives the screen back through the EarningsBalanceScreen
 * methods. onCreate sets up the layout and a BalanceDetailsAdapter before it initializes the
 * presenter, and the adapter casts in the update methods rely on that order. Three views share the
 * content area: the list, a loading skeleton and an error panel. Week, header and balance updates
 * run through a CountDownActionDebouncer with a delay the presenter supplies, and a confirmation
 * result from onActivityResult is forwarded to the presenter.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.common.presentation.utils.concurrency.CountDownActionDebouncer
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.components.adapters.BalanceDetailsAdapter
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownItemAnimator
import co.ralbelix.driver.presentation.presenters.EarningsBalancePresenter
import co.ralbelix.driver.presentation.screens.EarningsBalanceScreen

class ActEarningsBalance : TBActivity(), EarningsBalanceScreen {

    private val toolbar: CustomToolbar by bind(R.id.toolbar)
    private val recycler: RecyclerView by bind(R.id.earningsBalance_recycler)
    private val skeleton: View by bind(R.id.earningsBalance_skeleton)
    private val errorContainer: View by bind(R.id.earningsBalance_serverError)
    private val errorRetry: View by bind(R.id.serverErrorRetry)

    private val presenter: EarningsBalancePresenter by lazy {
        EarningsBalancePresenter(this)
    }

    override fun getCurrentPresenter(): Presenter = presenter

    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

    /**
     * showLoading, hideLoading and showError each set all three views, so exactly one of the list,
     * the skeleton or the error panel is visible; hideLoading is the state that reveals the list.
     */
    override fun showLoading() {
        recycler.visibility = View.GONE
        skeleton.visibility = View.VISIBLE
        errorContainer.visibility = View.GONE
    }

    override fun hideLoading() {
        recycler.visibility = View.VISIBLE
        skeleton.visibility = View.GONE
        errorContainer.visibility = View.GONE
    }

    override fun showError() {
        recycler.visibility = View.GONE
        skeleton.visibility = View.GONE
        errorContainer.visibility = View.VISIBLE
    }

    /**
     * Network and simple errors leave the views untouched; only showError switches to the error
     * panel with its retry button.
     */
    override fun showNoInternetError() {
        // do nothing
    }

    override fun showSimpleError(error: Error?) {
        // do nothing
    }

    /**
     * The cast holds because initViews installs a BalanceDetailsAdapter before the presenter can
     * call this. Both callbacks are set again on every call and point back to the presenter. A
     * null transaction history means only the balance details go to the adapter.
     */
    override fun showData(balanceDetails: BalanceDetails) {
        val adapter = recycler.adapter as BalanceDetailsAdapter
        adapter.onWeekContentsRequest = { position, subposition ->
            presenter.onWeekDataRequested(position, subposition)
        }
        adapter.onNavigationToWebView = { url ->
            presenter.onTransactionClicked(url)
        }
        val historyList = balanceDetails.transactionHistory
        if (historyList != null) {
            adapter.setBalanceDetailsAndTransactionHistory(
                details = balanceDetails,
                transactionHistory = historyList
            )
        } else {
            adapter.setBalanceDetails(
                balanceDetails = balanceDetails
            )
        }
    }

    /**
     * weekIndex and listIndex reach the adapter unchanged, and the update runs through a debouncer
     * built with the delay the presenter gives.
     */
    override fun showWeek(weekIndex: Int, listIndex: Int, data: BalanceTransactionWeek, delay: Long) {
        CountDownActionDebouncer(
            delay,
            {
                (recycler.adapter as BalanceDetailsAdapter).updateWeek(weekIndex, listIndex, data)
            }
        ).debounce()
    }

    override fun refreshRecyclerHeader(delay: Long) {
        CountDownActionDebouncer(
            delay,
            {
                // Position 0 is rebound as the header row; the safe call means nothing happens if
                // no adapter is set.
                recycler.adapter?.notifyItemChanged(0)
            }
        ).debounce()
    }

    override fun updateRecyclerHeader(balanceDetails: BalanceDetails, delay: Long) {
        CountDownActionDebouncer(
            delay,
            {
                (recycler.adapter as BalanceDetailsAdapter).updateBalanceDetails(balanceDetails)
            }
        ).debounce()
    }

    /**
     * Built with cancelling turned off and a single OK button, whereas showUnexpectedErrorDialog
     * goes through the shared Dialogs helper.
     */
    override fun showExpectedErrorDialog() {
        TaxibeatDialog.Builder(this)
            .setTitle(getString(R.string.statsInstantPaymentError))
            .setCanCancel(false)
            .addButton()
            .setText(resources.getString(R.string.OK))
            .setStyle(1)
            .buildButton()
            .build()
            .show()
    }

    override fun showUnexpectedErrorDialog() {
        Dialogs.showErrorDialog(
            this,
            getString(R.string.statsInstantPaymentUnexpectedError)
        )
    }

    /**
     * Only CONFIRMATION_REQUEST_CODE is handled here; the result extra is read as BalanceDetails and
     * becomes null when it is absent or of another type, and every other code goes to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EarningsBalancePresenter.CONFIRMATION_REQUEST_CODE) {

            // RESULT_OK becomes true, and any other result code, a cancel included, becomes false.
            presenter.handleResponseData(
                resultCode == RESULT_OK,
                (data?.getSerializableExtra("InstantPaymentConfirmation_Extras_Result")) as? BalanceDetails
            )

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /*
        Lifecycle methods
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run before initPresenter, since the presenter may call back into the
        // screen, and those calls touch the bound views and cast the adapter set there.
        initViews()
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    /*
        Private methods
    */
    private fun initViews() {
        // setContentView comes first because the bound views are looked up in this layout.
        setContentView(R.layout.act_earnings_balance)
        toolbar.setLeftActionClickListener { finish() }
        recycler.setHasFixedSize(false)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = RidesBreakdownItemAnimator()
        recycler.adapter = BalanceDetailsAdapter()
        // A retry from the error panel is handed to the presenter.
        errorRetry.setOnClickListener { presenter.onRetry() }
    }

    private fun initPresenter() {
        presenter.initialize()
    }

    companion object {
        @JvmStatic
        fun getCallingIntent(context: Context): Intent {
            // The intent carries no extras; the screen loads its data itself through the
            // presenter.
            return Intent(context, ActEarningsBalance::class.java)
        }
    }

}
