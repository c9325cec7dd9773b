/*
 * Turns a zone polygon into a styled map polygon keyed by the zone's id.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import androidx.annotation.VisibleForTesting

import co.ralbelix.common.domain.models.Location.TaxibeatPolygon
import co.ralbelix.driver.domain.models.heatmaps.PolygonZone

@VisibleForTesting
fun PolygonZone.toTaxibeatPolygon(strokeSize: Int, strokeColor: Int, fillColor: Int) : TaxibeatPolygon {
    val taxibeatPolygon = TaxibeatPolygon(this.idZone, strokeSize, strokeColor, fillColor)
    // The points come from the zone's GeoJSON list and are assigned after construction.
    taxibeatPolygon.points = this.geoJsonList
    return taxibeatPolygon
}
