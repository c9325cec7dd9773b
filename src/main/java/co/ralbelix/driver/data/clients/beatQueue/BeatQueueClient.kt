package co.ralbelix.driver.data.clients.beatQueue

import co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueAvailabilityResponse
import co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueStatusResponse
import co.ralbelix.driver.data.entities.responses.beatQueue.JoinBeatQueueResponse
import co.ralbelix.driver.data.entities.responses.beatQueue.LeaveBeatQueueResponse
import co.ralbelix.driver.data.entities.responses.beatQueue.StartQueueRideResponse
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.DELETE
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path
import retrofit.mime.TypedString

/**
 * Endpoints for hotspot queues. Every call except the list is scoped by queueId in the path. The
 * POSTs carry no data but still send an (empty) body, which the HTTP client requires of a POST.
 */
interface BeatQueueClient {

    @GET("/hotspot/queues")
    fun getBeatQueueList(cb: Callback<BeatQueueAvailabilityResponse>)

    @GET("/hotspot/queue/{queueId}/status")
    fun getBeatQueueStatus(@Path("queueId") queueId: String, cb: Callback<BeatQueueStatusResponse>)

    @POST("/hotspot/queue/{queueId}/join")
    fun joinBeatQueue(@Path("queueId") queueId: String, @Body empty: TypedString, cb: Callback<JoinBeatQueueResponse>)

    /**
     * Leaving uses DELETE and takes only the queue id.
     */
    @DELETE("/hotspot/queue/{queueId}/leave")
    fun leaveBeatQueue(@Path("queueId") queueId: String, cb: Callback<LeaveBeatQueueResponse>)

    @POST("/hotspot/queue/{queueId}/start_ride")
    fun startQueueRide(@Path("queueId") queueId: String, @Body empty: TypedString, cb: Callback<StartQueueRideResponse>)
}
