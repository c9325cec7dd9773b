package co.ralbelix.driver.domain.models.beatQueue

import java.io.Serializable

/*
    BEAT QUEUE SETTINGS model class
*/
class BeatQueueSettings(val enabled: Boolean) : Serializable
