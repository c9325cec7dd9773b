/*
 * Looks up zones that match the given zone, district and city ids in the local database, on a
 * background task. The results reach the caller's ZoneResponseCallbacks as polygon zones.
 * QueryZonesAtDatabase runs the query, and its completion listener converts the rows with
 * PolygonZoneMapper.
 */
package co.ralbelix.driver.data.repository.incentives

import android.content.Context
import co.ralbelix.driver.data.entities.mappers.PolygonZoneMapper
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone
import co.ralbelix.driver.data.repositoryDatabase.QueryZonesAtDatabase
import co.ralbelix.driver.data.repositoryDatabase.RoomDB.BeatDatabase
import co.ralbelix.driver.data.repositoryDatabase.ZoneQueryCompleted
import co.ralbelix.driver.domain.repository.incentives.IncentiveZonesDataSource
import co.ralbelix.driver.domain.repository.incentives.ZoneResponseCallbacks

class ZonesRepository(private val context: Context) : IncentiveZonesDataSource {


    override fun getZones(zoneIds: List<String>, districtIds: List<String>, cityIds: List<String>, callback: ZoneResponseCallbacks) {
        val appDatabase = BeatDatabase.getAppDatabase(context)

        QueryZonesAtDatabase(
                zoneIds,
                districtIds,
                cityIds,
                appDatabase,
                object : ZoneQueryCompleted {
                    override fun onQueryComplete(zones: List<Zone?>?) {
                        // A null list reports an error, while an empty list is passed on as a
                        // normal result with no zones.
                        if (zones == null) {
                            callback.onZoneError()
                        } else {
                            val mapper = PolygonZoneMapper()
                            // Null entries are dropped before mapping, so three rows with one null
                            // give two polygon zones.
                            callback.onZonesResult(zones.filterNotNull().map { mapper.transform(it) })
                        }

                    }
                }).execute()
    }
}
