package co.ralbelix.common.domain.models.searchAddress

import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError

/**
 * This class purpose is to package the error that predictions call can return
 * together with the [predictionList].
 */
data class PredictionResult(val predictionList: List<PredictionItem> = emptyList(),
                            val predictionResultError: GoogleError = GoogleError.NO_ERROR) { }
