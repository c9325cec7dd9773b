/*
 * Callback contract for address prediction lookups: one method receives an error, the other the
 * prediction list together with the query that produced it.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.errors.searchAddress.GooglePredictionsError
import co.ralbelix.common.domain.models.searchAddress.PredictionItem

interface PredictionsListener {
    fun onPredictionsError(error: GooglePredictionsError)

    fun onPredictionsSuccess(predictionList: List<PredictionItem>, query: String)
}
