/*
 * Adapts a Media3 Player to the MediaPlayer interface and registers itself as that player's
 * listener. setFile loads a media item with metadata and fixed live playback speed, then prepares
 * it. play, pause and seekTo only toggle playWhenReady or seek. Playback-state callbacks set
 * completed and ended, which gate play() and feed isPrepared and isEnded. stop releases the
 * underlying player.
 */
package com.evradex.client

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.evradex.Duration
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.milliseconds
import kotlin.math.max

internal class AndroidMediaPlayer(
    private val loop: Boolean,
    private val player: Player
) : MediaPlayer, Player.Listener {
    /**
     * Current source; null means no media is set, and then play and seekTo do nothing.
     */
    private var uri: Uri? = null
    /**
     * Set on STATE_ENDED; it blocks play() for a non-looping player until a different source is
     * set, and keeps isPrepared true after playback ends.
     */
    private var completed = false
    /**
     * Fired on STATE_ENDED; setOnCompletion only sets it for non-looping players.
     */
    private var onCompletion: (() -> Unit)? = null
    /**
     * Set when the player drops back to STATE_IDLE while a source is set, such as after stop or a
     * failure; exposed as isEnded.
     */
    private var ended = false

    init {
        player.addListener(this)
        // With REPEAT_MODE_ALL the item restarts instead of ending, which is why setOnCompletion
        // rejects looping players.
        player.setRepeatMode(if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)
    }

    private fun setSource(uri: Uri?) {
        // Setting the same non-null uri again is ignored, so playback keeps its position; null
        // always passes through and pauses.
        if (uri != null && uri == this.uri) return
        this.uri = uri
        // A new source clears completed and ended so play() works again on it.
        completed = false
        ended = false
        if (uri == null) {
            pause()
        } else {
            player.setMediaItem(
                MediaItem.Builder().setUri(uri).setMediaMetadata(
                    MediaMetadata.Builder().apply {
                        setTitle(App.appType.displayName())
                        setArtist("Down Dog")
                    }.build()
                ).setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder().apply {
                        setMinPlaybackSpeed(1f)
                        setMaxPlaybackSpeed(1f)
                        // The target live offset is one hour (60 × 60 × 1000 = 3,600,000 ms). With
                        // min and max speed both 1, the player never changes speed to reach it.
                        setTargetOffsetMs(60L * 60L * 1000L)
                    }.build()
                ).build()
            )
            // prepare starts loading; playback begins only if playWhenReady was set by play().
            player.prepare()
        }
    }

    override fun stop() {
        player.setPlayWhenReady(false)
        // Playback is stopped before release, and nothing resets the player afterwards.
        player.stop()
        player.release()
    }

    override fun seekTo(time: Duration) {
        if (uri == null) return
        // Seeks are skipped when already at the target, or (next line) while idle with nothing
        // prepared to seek in.
        if (position == time) return
        if (player.playbackState == Player.STATE_IDLE) return
        player.seekTo(time.milliseconds)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Each entry into STATE_ENDED marks completion and fires the callback.
        if (playbackState == Player.STATE_ENDED) {
            completed = true
            onCompletion?.invoke()
        } else if (playbackState == Player.STATE_IDLE && uri != null) {
            ended = true
        }
    }

    override fun getDuration(): Duration {
        // Player.duration is negative (C.TIME_UNSET) while unknown, so it is clamped to zero.
        return milliseconds(max(0L, player.duration))
    }

    override fun setVolume(value: Double) { player.volume = value.toFloat() }

    override val volume: Double
        get() = player.volume.toDouble()

    override fun setFile(file: CommonUri?, seekTime: Duration?) {
        setSource(file?.toUri())
        if (seekTime != null) {
            seekTo(seekTime)
        }
    }

    override fun setOnCompletion(callback: () -> Unit) {
        // Throws IllegalStateException for a looping player, since it does not reach STATE_ENDED.
        check(!loop)
        onCompletion = callback
    }

    override val isPrepared: Boolean
        get() = completed || player.playbackState == Player.STATE_READY

    override val isPlaying: Boolean
        get() = player.isPlaying

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        // A null error means the error was cleared, so only non-null errors are logged.
        if (error != null) {
            Logger.logError("PlayerError", mapOf("error" to error.localizedMessage))
        }
        super.onPlayerErrorChanged(error)
    }

    override fun pause() {
        player.setPlayWhenReady(false)
    }

    override val position: Duration
        get() = milliseconds(player.currentPosition)

    override fun play() {
        if (uri == null) return
        // A finished non-looping track stays finished until setSource loads a different uri.
        if (completed && !loop) return
        player.setPlayWhenReady(true)
    }

    override fun onPlayerError(error: PlaybackException) {
        Logger.logError("PlayerError", mapOf("error" to error.localizedMessage))
        super.onPlayerError(error)
    }

    override val isEnded: Boolean
        get() = ended

    override val isLooping: Boolean
        get() = loop

    /**
     * Lets a PlayerView render video and controls for this same player instance.
     */
    fun attachPlayerView(playerView: PlayerView) {
        playerView.player = player
    }
}
