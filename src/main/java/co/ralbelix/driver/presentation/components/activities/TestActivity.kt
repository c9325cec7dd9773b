/*
 * Implements TestScreen as a minimal activity in which most screen callbacks do nothing. Only
 * showSimpleError acts: it shows a dialog that cannot be cancelled, with the error message as its
 * title and a single OK button. onCreate inflates the layout, then creates a TestPresenter with
 * this activity as its screen.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.presenters.TestPresenter
import co.ralbelix.driver.presentation.screens.TestScreen

import kotlin.jvm.JvmStatic

class TestActivity : TBActivity(), TestScreen, View.OnClickListener {
    private lateinit var presenter: TestPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        initializeViews()
        initializePresenter()
    }

    private fun initializePresenter() {
        presenter = TestPresenter(this)
    }

    private fun initializeViews() {}
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showSimpleError(error: Error) {
        TaxibeatDialog.Builder(this)
            .setTitle(error.message)
            .setCanCancel(false)
            .addButton()
            .setText(getString(R.string.OK))
            .setStyle(1)
            .buildButton()
            .build()
            .show()
    }

    override fun showNoInternetError() {}
    override fun onClick(viewClicked: View) {}
    /**
     * Returns the lateinit presenter, so a call before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override fun getCurrentPresenter(): Presenter {
        return presenter
    }

    /**
     * Gives the application context, which outlives this activity, while getScreenContext gives
     * the activity itself.
     */
    override fun getAppContext(): Context {
        return applicationContext
    }

    override fun getScreenContext(): Context {
        return this
    }

    companion object {
        @JvmStatic
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, TestActivity::class.java)
        }
    }
}
