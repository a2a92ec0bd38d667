package com.evradex.client.singleton

/** What Cast offers its callers: the cast connection and the state of the remote player. */
interface SharedCastInterface {
    val castState: CastState
    val eventHandler: CastEventHandler?
    val playerState: PlayerState

    /** Position of the remote player in seconds, or null when no media is playing. */
    val position: Double?
    val deviceName: String?

    fun pause()
    fun play()
    fun setEventHandler(handler: CastEventHandler?)

    /** Seeks to the position in seconds; null does nothing. */
    fun seek(position: Double?)
    fun endSession()
}
