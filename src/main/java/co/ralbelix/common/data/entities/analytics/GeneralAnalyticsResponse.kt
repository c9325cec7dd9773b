/*
 * Analytics response type that adds no members to TBResponse.
 */
package co.ralbelix.common.data.entities.analytics

import co.ralbelix.common.data.entities.responses.TBResponse

class GeneralAnalyticsResponse : TBResponse()
