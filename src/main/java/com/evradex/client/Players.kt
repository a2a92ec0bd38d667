/*
 * Wraps createMediaPlayer, passing false for short players and true for long ones.
 */
package com.evradex.client

public fun createPlayer(loop: Boolean = false): MediaPlayer = createMediaPlayer(false, loop)

public fun createLongPlayer(loop: Boolean): MediaPlayer = createMediaPlayer(true, loop)
