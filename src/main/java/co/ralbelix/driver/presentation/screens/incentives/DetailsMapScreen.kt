/*
 * Declares an incentive map screen that sets up its views and map, sets a zone title, and draws a
 * list of TaxibeatPolygon shapes.
 */
package co.ralbelix.driver.presentation.screens.incentives

import co.ralbelix.common.domain.models.Location.TaxibeatPolygon
import co.ralbelix.common.presentation.screens.BaseScreen

interface DetailsMapScreen : BaseScreen {

    fun initializeViews()

    fun initializeMap()

    fun setTitle(zoneText: String)

    /**
     * Draws the given polygons on the map.
     * */
    fun drawPolygons(polygons: List<TaxibeatPolygon>)
}
