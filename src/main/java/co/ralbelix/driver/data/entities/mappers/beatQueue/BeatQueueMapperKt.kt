/*
 * Declares the empty class BeatQueueMapperKt, which has no members.
 */
package co.ralbelix.driver.data.entities.mappers.beatQueue

class BeatQueueMapperKt
