package com.evradex.client.singleton

/** Interface for responding to events from a Cast helper. */
interface CastEventHandler {
    /**
     * The player has changed state.
     */
    fun onPlayerStateChanged()

    /**
     * The cast connection state has changed.
     *
     * @param old The old cast state.
     * @param state The new cast state.
     */
    fun onCastStateChanged(old: CastState, state: CastState)
}
