package com.evradex.client.singleton

/**
 * The state of the media player.
 */
enum class PlayerState {
    PLAYING,
    PAUSED,
    BUFFERING,
    NO_MEDIA,
    /**
     * No player exists, as opposed to a player holding no media.
     */
    NO_PLAYER
}
