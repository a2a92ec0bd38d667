package com.evradex.client.api

/** Thumbs up/down feedback on a song. */
internal enum class SongFeedback {
    /**
     * NONE is a third value besides the two thumbs choices.
     */
    THUMBS_UP, THUMBS_DOWN, NONE;
}
