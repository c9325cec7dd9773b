/*
 * Listener that receives the zone query result once the background lookup finishes.
 */
package co.ralbelix.driver.data.repositoryDatabase

import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone

interface ZoneQueryCompleted {
    fun onQueryComplete(zones: List<Zone?>?)
}
