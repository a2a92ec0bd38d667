package com.evradex.client

import androidx.media3.exoplayer.ExoPlayer
import com.evradex.client.singleton.getActivity

/**
 * The player is built asynchronously: callback runs only once the activity supplies a controller.
 * The video flag is unused here.
 */
actual fun withMediaPlayer(video: Boolean, loop: Boolean, callback: (MediaPlayer) -> Unit) {
    getActivity().withMediaController { controller ->
        callback.invoke(AndroidMediaPlayer(loop, controller))
    }
}

/**
 * Synchronous variant that builds its own ExoPlayer instead of waiting for a controller.
 */
internal actual fun buildMediaPlayer(video: Boolean, loop: Boolean): MediaPlayer {
    val context = getActivity()
    val controller = ExoPlayer.Builder(context).build()

    return AndroidMediaPlayer(loop, controller)
}
