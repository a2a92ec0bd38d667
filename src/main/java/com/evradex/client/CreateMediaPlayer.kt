/*
 * Wraps a player in AndroidMediaPlayer in two ways: withMediaPlayer hands one built on the
 * controller from connectMediaController to the callback, while createMediaPlayer returns one over
 * a new local ExoPlayer.
 */
package com.evradex.client

import androidx.media3.exoplayer.ExoPlayer
import com.evradex.client.singleton.activity

fun withMediaPlayer(video: Boolean, loop: Boolean, callback: (MediaPlayer) -> Unit) {
    activity.connectMediaController { controller ->
        callback.invoke(AndroidMediaPlayer(loop, controller))
    }
}

internal fun createMediaPlayer(video: Boolean, loop: Boolean): MediaPlayer {
    val controller = ExoPlayer.Builder(activity).build()

    return AndroidMediaPlayer(loop, controller)
}
