package com.evradex.client.singleton

/** The platform side behind Cast. */
interface CastHelperInterface {
    val castState: CastState
    val idleReason: IdleReason
    val playerState: PlayerState

    /** Position of the remote player in seconds, or null when no media is playing. */
    val playbackPosition: Double?
    val eventHandler: CastEventHandler?
    val deviceName: String?

    /** True when a load must wait although the state is CONNECTED. */
    fun isLoadDeferred(): Boolean
    fun loadInternal(load: LoadParams)

    fun pause()
    fun play()
    fun setEventHandler(handler: CastEventHandler?)

    /** Seeks to the position in seconds; null does nothing. */
    fun seek(position: Double?)
    fun endSession()
}
