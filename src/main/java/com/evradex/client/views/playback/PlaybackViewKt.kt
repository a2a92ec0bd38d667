@file:JvmName("PlaybackViewKt")

package com.evradex.client.views.playback

/**
 * Largest size with the video's aspect ratio that fits the screen. Example: a 1000x500 screen with
 * ratio 1.5 is wider than the video, so the result is 750x500; truncation by toInt can drop up to
 * one pixel.
 */
fun fitVideoSize(screenWidth: Int, screenHeight: Int, videoWidthToHeight: Double): Pair<Int, Int> {
    return if (screenWidth / screenHeight.toDouble() > videoWidthToHeight) {
        Pair((screenHeight * videoWidthToHeight).toInt(), screenHeight)
    } else {
        Pair(screenWidth, (screenWidth / videoWidthToHeight).toInt())
    }
}
