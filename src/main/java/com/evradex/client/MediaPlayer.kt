/*
 * Describes the playback controls that AndroidMediaPlayer implements: play and pause, loading a
 * file with an optional seek, a completion callback, position, duration and volume. isEnded and
 * togglePlayback are the only members with defaults; togglePlayback pauses when isPlaying is true
 * and plays otherwise.
 */
package com.evradex.client

import com.evradex.Callback
import com.evradex.Duration
import com.evradex.Seconds

interface MediaPlayer {
    fun play()
    fun pause()
    fun setFile(file: CommonUri?, seekTime: Duration? = null)
    fun setOnCompletion(callback: Callback)
    fun stop()

    val position: Seconds
    fun getDuration(): Seconds
    fun seekTo(time: Seconds)

    val volume: Double
    fun setVolume(value: Double)
    val isLooping: Boolean

    /**
     * Implementations that do not track an end report false.
     */
    val isEnded: Boolean get() = false
    val isPrepared: Boolean
    val isPlaying: Boolean

    fun togglePlayback() {
        if (isPlaying) {
            pause()
        } else {
            play()
        }
    }
}
