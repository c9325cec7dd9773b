/*
 * Shows an incentive's zones on a map. initialize stores the incentive, prepares the screen, sets
 * the title from the start zones and logs a screen-view event. When the map is ready, onMapReady
 * requests polygons for those zones with this presenter as callback, and onZonesReceived styles
 * them for the screen to draw. The stored incentive is shared state, so initialize must run before
 * onMapReady or saveState.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import android.content.Context
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.data.repository.incentives.provideZoneRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.interactors.incentives.GetZonesForIncentiveUseCase
import co.ralbelix.driver.domain.interactors.incentives.ZonesCallback
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.heatmaps.PolygonZone
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.domain.models.incentives.ZoneType
import co.ralbelix.driver.presentation.presenters.BasePresenter
import co.ralbelix.driver.presentation.screens.incentives.DetailsMapScreen

/**
 * By default, analytics gets the negation of the "debug" boolean preference, read once when the
 * presenter is built.
 */
class DetailsMapPresenter(
    private val screen: DetailsMapScreen,
    private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(
        FirebaseAnalyticsRepository,
        !SharedPrefsUseCase(SharedPrefsRepository.getInstance()).getBooleanPref("debug")
    )
) : BasePresenter(), Presenter, ZonesCallback {

    /**
     * Only initialize sets this, so reading it earlier, as onMapReady or saveState do, throws
     * UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    lateinit var incentive: Incentive

    // State Management Methods
    // ------------------------------------------------------

    fun initialize(incentive: Incentive) {
        this.incentive = incentive

        screen.initializeViews()
        screen.initializeMap()
        screen.screenContext.let { context ->
            fillTitle(incentive, context)
        }

        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.BONUSES_ZONE_SCREEN_VIEWED, incentive.getAnalyticsParameters())

    }

    private fun fillTitle(incentive: Incentive, context: Context){
        // A null start zone list is treated like an empty one, so the title falls back to the
        // all-zones text.
        val zonesAvailable = incentive.startZone?.isNotEmpty() ?: false
        if(zonesAvailable){
            // Any city-type zone makes the title the all-zones text, and a zone with a null type
            // counts as not city. For example, zones A and B, neither a city, give the title "A,
            // B".
            val scopeCityName = incentive.startZone?.find { r -> r.type?.equals(ZoneType.CITY) ?: false} != null
            if(scopeCityName){
                screen.setTitle(context.getString(R.string.allZonesKey))
            } else {
                val zoneName: String = incentive.startZone!!.joinToString(", ") { it.name }
                screen.setTitle(zoneName)
            }
        } else {
            screen.setTitle(context.getString(R.string.allZonesKey))
        }

    }


    fun onMapReady() {
        // With no start zones, no zone request is made and no polygons are drawn.
        incentive.startZone?.let { startZone ->
            GetZonesForIncentiveUseCase(
                startZone,
                provideZoneRepository(screen.appContext),
                this
            ).execute()
        }
    }

    override fun onZonesReceived(polygonZones: List<PolygonZone>) {
        // Every polygon gets the same style: a 1dp stroke in pixels, plus stroke and fill colors
        // read from theme attributes, each given a color resource as default.
        val strokeSize = ViewUtils.dpToPx(screen.screenContext.resources, 1f)
        val strokeColors = ColorUtil.getStyleAttributeColorValue(screen.screenContext, R.attr.zone_stroke_color, R.color.navy100)
        val fillColors = ColorUtil.getStyleAttributeColorValue(screen.screenContext, R.attr.zone_fill_color, R.color.navy50_op50)
        val taxibeatPolygons = polygonZones.map { it.toTaxibeatPolygon(strokeSize, strokeColors, fillColors) }
        screen.drawPolygons(taxibeatPolygons)
    }

    fun saveState(outState: Bundle?, key: String) {
        // A null Bundle saves nothing. The caller's key must match the one used to read the
        // incentive back.
        outState?.putSerializable(key, incentive)
    }

    override fun getAnalyticsScreenName(): String? {
        return null
    }

    override fun getScreen(): BaseScreen {
        return screen
    }

    override fun start() {

    }

    override fun stop() {

    }

    override fun pause() {

    }

    override fun resume() {

    }

    /**
     * Of the lifecycle hooks, only destroy does any work.
     */
    override fun destroy() {
        unregisterStateListener()
    }

    // Callbacks
    //-------------------------------------------------------

    override fun onReloginError() {}

}
