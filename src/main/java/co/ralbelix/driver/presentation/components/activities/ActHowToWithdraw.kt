/*
 * Shows withdrawal instructions. A caller builds the intent with getCallingIntent and a message,
 * and initViews reads that message back under the same MESSAGE_PARAM key and puts it in the
 * subtitle. The presenter is created lazily and initialized after the views, while the screen's
 * loading and error callbacks are left empty.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.presenters.HowToWithdrawPresenter
import co.ralbelix.driver.presentation.screens.HowToWithdrawScreen

class ActHowToWithdraw : TBActivity(), HowToWithdrawScreen {

    private val toolbar: CustomToolbar by bind(R.id.toolbar)
    private val subtitle: TaxibeatTextView by bind(R.id.activity_howtowithdraw_subtitle)

    private val presenter: HowToWithdrawPresenter by lazy {
        HowToWithdrawPresenter(this)
    }

    override fun getCurrentPresenter(): Presenter = presenter

    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

    /**
     * The loading and error callbacks do nothing, so nothing the presenter reports through them
     * changes this screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showNoInternetError() {
    }

    override fun showSimpleError(error: Error?) {
    }

    /*
        Lifecycle methods
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are set up first, so the subtitle already holds the message when the presenter is
        // initialized.
        initViews()
        initPresenter()
    }

    /*
        Private methods
    */
    private fun initViews() {
        setContentView(R.layout.act_how_to_withdraw)
        toolbar.setLeftActionClickListener { finish() }

        val extras = intent.extras
        // A missing extras bundle or a missing key gives an empty string, which then takes the
        // markdown path below.
        val message: CharSequence = extras?.getCharSequence(MESSAGE_PARAM) ?: ""
        // Spanned text is shown as it is, keeping its styling; any other text is converted from
        // markdown through FormatUtils.
        subtitle.text =
            if (message is Spanned) message else FormatUtils.getMarkdown(message.toString())
    }

    private fun initPresenter() {
        presenter.initialize()
    }

    companion object {

        /**
         * This key is shared by getCallingIntent and initViews; changing it on one side only would
         * leave the subtitle empty.
         */
        const val MESSAGE_PARAM = "MessageParam"

        @JvmStatic
        fun getCallingIntent(context: Context, message: CharSequence): Intent {
            val intent = Intent(context, ActHowToWithdraw::class.java)
            // The message is stored as a CharSequence extra, so styled text keeps its spans.
            intent.putExtra(MESSAGE_PARAM, message)
            return intent
        }
    }

}
