package com.evradex.client

import android.net.Uri
import androidx.media3.common.PlaybackException
import androidx.media3.ui.PlayerView
import com.evradex.Duration
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.fromMillis
import k1.B_2
import k1.H_2
import k1.N_2
import kotlin.math.max

/**
 * With loop set, the player repeats and play() ignores completion; without it, one completion
 * callback may be set.
 */
internal class AndroidMediaPlayer(
    private val loop: Boolean,
    private val player: N_2
) : MediaPlayer, N_2.d_2 {
    private var uri: Uri? = null
    private var completed = false
    private var onCompletion: (() -> Unit)? = null
    private var ended = false

    init {
        player.u0(this)
        // repeat mode: 2 repeats everything while looping, 0 turns repeating off
        player.p(if (loop) 2 else 0)
    }

    private fun setSource(uri: Uri?) {
        // Setting the same non-null uri again is a no-op, so playback position and completed state
        // survive.
        if (uri != null && uri == this.uri) return
        this.uri = uri
        // A new source clears completed so play() works again on it.
        completed = false
        if (uri == null) {
            pause()
        } else {
            player.D(
                B_2.c_2().h(uri).d(
                    H_2.b_2().apply {
                        o0(App.appType.displayName())
                        P("Down Dog")
                    }.I()
                ).b(
                    B_2.g_2.a_2().apply {
                        j(1f)
                        h(1f)
                        // Keeps the live offset target at one hour, 60 * 60 * 1000 = 3,600,000 ms.
                        k(60L * 60L * 1000L)
                    }.f()
                ).a()
            )
            player.m()
        }
    }

    override fun stop() {
        // Playback is turned off before stopping so a later prepare does not start on its own.
        player.c0(false)
        player.stop()
        player.a()
    }

    override fun seekTo(time: Duration) {
        if (uri == null) return
        if (position == time) return
        // state 1 is idle
        if (player.i() == 1) return
        player.v(time.toMillis())
    }

    override fun Q(playbackState: Int) {
        // 4: playback reached the end, 1: player went idle
        if (playbackState == 4) {
            completed = true
            onCompletion?.invoke()
        } else if (playbackState == 1 && uri != null) {
            // Idle with a source set means playback stopped after having media, so the player
            // reports ended.
            ended = true
        }
    }

    override fun duration(): Duration {
        // Unknown duration can come back negative, so it is clamped to zero.
        return max(0L, player.A0()).fromMillis()
    }

    override fun setVolume(value: Double) { player.g(value.toFloat()) }

    override val volume: Double
        get() = player.c().toDouble()

    override fun setFile(file: CommonUri?, seekTime: Duration?) {
        setSource(file?.toUri())
        if (seekTime != null) {
            seekTo(seekTime)
        }
    }

    override fun setOnCompletion(callback: () -> Unit) {
        // A looping player never completes, so a completion callback would never fire.
        check(!loop)
        onCompletion = callback
    }

    // state 3 is ready
    override val isPrepared: Boolean
        get() = completed || player.i() == 3

    override val isPlaying: Boolean
        get() = player.y()

    override fun i0(error: PlaybackException?) {
        if (error != null) {
            Logger.logError("PlayerError", mapOf("error" to error.localizedMessage))
        }
        super.i0(error)
    }

    override fun pause() {
        player.c0(false)
    }

    override val position: Duration
        get() = player.Q0().fromMillis()

    override fun play() {
        if (uri == null) return
        // A finished one-shot source stays finished until a new file is set.
        if (completed && !loop) return
        player.c0(true)
    }

    override fun p0(error: PlaybackException) {
        Logger.logError("PlayerError", mapOf("error" to error.localizedMessage))
        super.p0(error)
    }

    override val isEnded: Boolean
        get() = ended

    fun attachTo(playerView: PlayerView) {
        playerView.player = player
    }
}
