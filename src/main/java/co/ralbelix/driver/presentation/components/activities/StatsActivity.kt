/*
 * Shows driver earnings in a single fragment under a custom toolbar whose left action closes the
 * screen. onCreate inflates the layout before initViews runs, because the toolbar and the fragment
 * container are looked up in that layout.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarnings

import kotlin.jvm.JvmStatic

class StatsActivity : TBActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actstats)
        initViews()
    }

    /**
     * The return type is Nothing?, so null is the only value it can give: this screen has no
     * presenter.
     */
    override fun getCurrentPresenter(): Nothing? {
        return null
    }

    private fun initViews() {
        findViewById<CustomToolbar>(R.id.toolbar).setLeftActionClickListener {
            finish()
        }
        // Added only when the container is empty; after recreation the fragment manager already
        // restores the fragment.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, FragmentDriverEarnings.newInstance())
                    .commit()
        }
    }

    companion object {

        @JvmStatic
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, StatsActivity::class.java)
        }
    }
}
