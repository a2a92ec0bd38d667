/*
 * Wraps the Google Cast framework, turning its integer states into this app's enums and issuing
 * load, seek, play, pause and end-session requests. At construction it registers as the context's
 * cast state listener. On each cast state change it registers itself as a callback on the current
 * RemoteMediaClient and tells Cast, so that later status updates reach Cast.onPlayerStateChanged.
 * Session manager, session and media client are read again on every access, so they follow
 * whichever session is current and are null when none is.
 */
package com.evradex.client.singleton

import com.evradex.client.manifest
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import kotlin.math.roundToLong

/**
 * Proxy object, for interacting with a Cast receiver.
 */
object CastHelper : RemoteMediaClient.Callback(), CastHelperInterface, CastStateListener {
    private val castContext: CastContext =
        CastContext.getSharedInstance(activity).also {
            it.addCastStateListener(this)
        }
    private val sessionManager: SessionManager
        get() = castContext.getSessionManager()
    private val castSession: CastSession?
        get() = sessionManager.currentCastSession
    private val remoteMediaClient: RemoteMediaClient?
        get() = castSession?.remoteMediaClient

    /**
     * Maps the framework's cast state constants; any other value throws IllegalStateException.
     */
    override val castState: CastState
        get() =
            when (val state = castContext.castState) {
                1 -> CastState.NO_DEVICES_AVAILABLE
                2 -> CastState.NOT_CONNECTED
                3 -> CastState.CONNECTING
                4 -> CastState.CONNECTED
                else -> error("unrecognized castState: $state")
            }

    /**
     * Null when there is no client or no media status, which counts as NOT_IDLE like 0.
     */
    override val idleReason: IdleReason
        get() =
            when (val reason = remoteMediaClient?.mediaStatus?.idleReason) {
                1 -> IdleReason.FINISHED
                2 -> IdleReason.CANCELLED
                3 -> IdleReason.INTERRUPTED
                4 -> IdleReason.ERROR
                null, 0 -> IdleReason.NOT_IDLE
                else -> error("IdleReason is an unrecognized int: $reason")
            }

    override val playerState: PlayerState
        get() =
            when (val state = remoteMediaClient?.playerState) {
                // With no session the client is null, which reads as NO_PLAYER.
                null, 0 -> PlayerState.NO_PLAYER
                1 -> PlayerState.NO_MEDIA
                2 -> PlayerState.PLAYING
                3 -> PlayerState.PAUSED
                // Both codes are reported as BUFFERING.
                4, 5 -> PlayerState.BUFFERING
                else -> error("PlayerState is an unrecognized int: $state")
            }

    override val playbackPosition: Double?
        get() =
            when (playerState) {
                // The framework position is in milliseconds, e.g. 90500 becomes 90.5 seconds;
                // other states give null.
                PlayerState.PAUSED, PlayerState.PLAYING -> remoteMediaClient?.approximateStreamPosition?.div(1000.0)
                else -> null
            }

    private var handler: CastEventHandler? = null

    override val eventHandler: CastEventHandler?
        get() = handler

    override val deviceName: String?
        get() = castSession?.castDevice?.friendlyName

    /**
     * Cast.loadWhenConnected checks this, so a load goes out as soon as the state is CONNECTED.
     */
    override fun isLoadDeferred(): Boolean = false // Cast can never defer loading a video

    /**
     * Without a media client nothing is loaded and no seek follows. The manifest chooses between
     * an MP4 request and an HLS request with TS segment formats; playback starts automatically.
     */
    override fun loadInternal(load: LoadParams) {
        remoteMediaClient?.load(
            MediaLoadRequestData
                .Builder()
                .setMediaInfo(
                    (
                        if (manifest.castAsMp4) {
                            MediaInfo
                                .Builder(load.videoUrl)
                                .setContentType("video/mp4")
                                .setStreamType(1)
                        } else {
                            MediaInfo
                                .Builder(load.videoUrl)
                                .setContentType("application/x-mpegurl")
                                .setStreamType(2)
                                .setHlsSegmentFormat("ts_aac")
                                .setHlsVideoSegmentFormat("mpeg2_ts")
                        }
                    ).build(),
                ).setAutoplay(true)
                .build(),
        )?.setResultCallback {
            // The start position is applied only after the receiver reports a successful load.
            if (it
                    .status
                    .isSuccess
            ) {
                seek(load.playbackStartTime.seconds)
            }
        }
    }

    // Touching the object runs its initializer, which registers the cast state listener.
    fun initialize() {}

    override fun pause() {
        remoteMediaClient?.pause()
    }

    override fun play() {
        remoteMediaClient?.play()
    }

    override fun setEventHandler(handler: CastEventHandler?) {
        this.handler = handler
    }

    override fun seek(position: Double?) {
        if (position != null) {
            // Seconds become rounded milliseconds, e.g. 12.3456 becomes 12346; a null position is
            // ignored.
            remoteMediaClient?.seek(MediaSeekOptions.Builder().setPosition((position * 1000).roundToLong()).build())
        }
    }

    override fun endSession() {
        // Passing true also stops casting on the receiver.
        sessionManager.endCurrentSession(true)
    }

    override fun onCastStateChanged(state: Int) {
        // Each new session has its own media client, so registering here lets it deliver status
        // updates.
        remoteMediaClient?.registerCallback(this)
        Cast.onCastStateChanged()
    }

    /**
     * Called by RemoteMediaClient for every media status update; Cast filters out those that leave
     * the player state unchanged.
     */
    override fun onStatusUpdated() {
        Cast.onPlayerStateChanged()
    }
}
