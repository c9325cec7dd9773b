/*
 * Runs the zone id query on an AsyncTask background thread and hands the resulting list to a
 * ZoneQueryCompleted listener on the main thread.
 */
package co.ralbelix.driver.data.repositoryDatabase

import android.os.AsyncTask
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone
import co.ralbelix.driver.data.repositoryDatabase.RoomDB.BeatDatabase

class QueryZonesAtDatabase(
        private val zoneIds: List<String>,
        private val districtIds: List<String>,
        private val cityIds: List<String>,
        private val database: BeatDatabase?,
        private val callback: ZoneQueryCompleted
) : AsyncTask<Any, Any, List<Zone?>?>() {

    override fun doInBackground(vararg params: Any?): List<Zone?>? {
        // A null database, DAO or query result becomes an empty list, so this method never returns
        // null.
        return database?.zonesDAO()?.getZonesByZoneCityDistrictIds(
                zoneIds,
                districtIds,
                cityIds
        ) ?: emptyList()
    }

    override fun onPostExecute(zones: List<Zone?>?) {
        super.onPostExecute(zones)
        // Runs on the main thread after doInBackground and passes its list straight through.
        callback.onQueryComplete(zones)
    }
}
