/*
 * Forwards Cast state reads and playback commands to CastHelper, and adds change detection and
 * deferred loading on top. CastHelper calls onCastStateChanged and onPlayerStateChanged from
 * framework callbacks; each compares against the last value seen here, notifies the event handler
 * only on a real change, and retries any pending load. A load requested before the device is
 * CONNECTED is kept in pendingLoad and issued on a later change once it is.
 */
package com.evradex.client.singleton

import com.evradex.client.singleton.CastState.CONNECTED
import com.evradex.client.singleton.CastState.CONNECTING
import com.evradex.client.singleton.CastState.NOT_CONNECTED
import com.evradex.client.singleton.CastState.NO_DEVICES_AVAILABLE
import com.evradex.client.singleton.IdleReason.ERROR
import com.evradex.client.singleton.IdleReason.FINISHED

/** An object that manages and abstracts the state of presenting video on our Casting device. */
object Cast : SharedCastInterface {
    private val helper get() = CastHelper

    private var pendingLoad: LoadParams? = null

    override val castState: CastState get() = helper.castState
    override val eventHandler: CastEventHandler? get() = helper.eventHandler

    override val playerState: PlayerState get() = helper.playerState

    private var lastPlayerState: PlayerState? = null

    // the position of our media player, in seconds. If we have no media playing, return null
    override val position: Double? get() = helper.playbackPosition

    /**
     * Reading castState here touches CastHelper, so its initializer runs when this object is first
     * used.
     */
    private var lastCastState = castState

    // the name of our cast device
    override val deviceName: String? get() = helper.deviceName

    val isConnectedOrConnecting get() = castState in listOf(CONNECTING, CONNECTED)

    fun isConnected() = castState == CONNECTED

    fun isDisconnectTransition(old: CastState, new: CastState) =
        old in listOf(CONNECTING, CONNECTED) && new in listOf(NO_DEVICES_AVAILABLE, NOT_CONNECTED)

    fun isConnectTransition(old: CastState, new: CastState) =
        old in listOf(NO_DEVICES_AVAILABLE, NOT_CONNECTED) && new in listOf(CONNECTING, CONNECTED)

    /**
     * Clearing first means a load that goes through is not retried, and a later call replaces an
     * earlier pending one.
     */
    fun loadWhenConnected(loadParams: LoadParams) {
        pendingLoad = null
        if (castState == CONNECTED && !helper.isLoadDeferred()) {
            helper.loadInternal(loadParams)
        } else {
            pendingLoad = loadParams
        }
    }

    fun onCastStateChanged() {
        if (castState != lastCastState) {
            eventHandler?.onCastStateChanged(lastCastState, castState)
            lastCastState = castState
            // If still not connected, the load is stored again, e.g. CONNECTING keeps it pending
            // until CONNECTED.
            pendingLoad?.let { loadWhenConnected(it) }
        }
    }

    fun onPlayerStateChanged() {
        // lastPlayerState starts null, so the first status update always counts as a change.
        if (playerState != lastPlayerState) {
            lastPlayerState = playerState
            // The session ends before the handler is told of the new state.
            if (helper.idleReason in listOf(FINISHED, ERROR)) {
                endSession()
            }
            eventHandler?.onPlayerStateChanged()
            pendingLoad?.let { loadWhenConnected(it) }
        }
    }

    override fun pause() {
        helper.pause()
    }

    override fun play() {
        helper.play()
    }

    override fun setEventHandler(handler: CastEventHandler?) {
        helper.setEventHandler(handler)
    }

    override fun seek(position: Double?) {
        helper.seek(position)
    }

    override fun endSession() {
        helper.endSession()
    }
}
