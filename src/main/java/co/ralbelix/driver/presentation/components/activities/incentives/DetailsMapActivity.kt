/*
 * Shows an incentive's zone polygons on a map screen, with the zone text as the toolbar title. The
 * incentive is read in onCreate, from the saved state if present or else from the launching
 * intent, and handed to a new DetailsMapPresenter. When the map reports it is ready, the activity
 * passes that on to the presenter, which can then call setTitle and drawPolygons through the
 * DetailsMapScreen interface. The presenter writes the incentive back under the same key when the
 * activity saves its state.
 */
package co.ralbelix.driver.presentation.components.activities.incentives

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.domain.models.Location.TaxibeatPolygon
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.newMaps.MapListenerAdapter
import co.ralbelix.common.presentation.components.custom.newMaps.TaxibeatMap
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.applyInsetsToView
import co.ralbelix.common.presentation.utils.getDefaultTopInset
import co.ralbelix.common.presentation.utils.Side
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.components.activities.TBActivity
import co.ralbelix.driver.presentation.presenters.incentives.DetailsMapPresenter
import co.ralbelix.driver.presentation.screens.incentives.DetailsMapScreen
import co.ralbelix.driver.presentation.utils.bind
import java.util.EnumSet

class DetailsMapActivity : TBActivity(), DetailsMapScreen {

    // --- Views ---
    private val rootView by bind<ConstraintLayout>(R.id.screen_container)
    private val toolbar by bind<CustomToolbar>(R.id.toolbar)

    private lateinit var presenter: DetailsMapPresenter

    private lateinit var map: TaxibeatMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incentive_map)

        initializePresenter(intent, savedInstanceState)
    }

    private fun initializePresenter(intent: Intent, savedState: Bundle?) {
        // Saved state takes precedence over the intent extra, so a recreated activity uses what
        // the presenter stored. If the value is missing, the cast to the non-null Incentive type
        // throws.
        val incentive = if (savedState != null) {
            savedState.getSerializable("incentive") as Incentive
        } else {
            intent.getSerializableExtra(EXTRA_INCENTIVE) as Incentive
        }
        presenter = DetailsMapPresenter(this)
        presenter.initialize(incentive)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the literal read in initializePresenter, and it has the same value as
        // EXTRA_INCENTIVE.
        presenter.saveState(outState, "incentive")
    }

    override fun initializeViews() {
        toolbar.setLeftActionClickListener { _ ->
            finish()
            // Passing 0 as the enter animation means no enter animation, so only the slide-out to
            // the right plays. Back presses use the same transition.
            overridePendingTransition(0, R.anim.slide_out_to_right)
        }

        val initialTopInset = getDefaultTopInset(
            resources.getDimensionPixelSize(
                R.dimen.statusBarHeightForTransluscentStatus
            )
        )
        applyInsetsToView(
            rootView, initialTopInset, false, EnumSet.of(Side.TOP), null
        )
    }

    override fun initializeMap() {
        this.map = TaxibeatMap.init(this, R.id.mapFragment)

        map.setShouldClearPolygons(false)

        // Buildings are shown only while night mode is off. With no delegate, the map keeps its
        // own default.
        if (nightModeDelegate != null) {
            map.setShouldShowBuildings(!nightModeDelegate.isNightModeNowActive())
        }

        map.addListener(object : MapListenerAdapter() {
            override fun onMapReady() {
                super.onMapReady()
                presenter.onMapReady()
            }
        })
    }

    override fun setTitle(zoneText: String) {
        this.toolbar.setTitle(zoneText)
    }

    override fun drawPolygons(polygons: List<TaxibeatPolygon>) {
        // A 24 dp margin, in pixels, that the fit animation keeps around the polygons.
        val paddingInPixels = ViewUtils.dpToPx(resources, 24f)
        // Using the toolbar's measured height as top padding keeps the fitted polygons below the
        // toolbar. If the toolbar has not been measured yet, this is 0.
        val topPadding = this.toolbar.getMeasuredHeight()
        this.map.setPadding(0, topPadding, 0, 0)
        polygons.forEach { this.map.addPolygon(it) }
        // This runs after every polygon is added, so the camera fit covers all of them.
        this.map.animatePolygonFitMarkers(paddingInPixels)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Close animation
        overridePendingTransition(0, R.anim.slide_out_to_right)
    }

    override fun getCurrentPresenter(): Presenter {
        return presenter
    }

    override fun getAppContext(): Context {
        return applicationContext
    }

    override fun getScreenContext(): Context {
        return this
    }

    /**
     * Loading is not shown on this screen, so both loading callbacks are left empty.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showSimpleError(error: Error) {
        Dialogs.showErrorDialog(this, error.message)
    }

    override fun showNoInternetError() {
        Dialogs.simpleNoInternet(this)
    }

    companion object {
        @VisibleForTesting
        const val EXTRA_INCENTIVE = "incentive"

        @JvmStatic
        fun getCallingIntent(context: Context, incentive: Incentive): Intent {
            val intent = Intent(context, DetailsMapActivity::class.java)
            intent.putExtra(EXTRA_INCENTIVE, incentive)
            return intent
        }
    }
}
