/*
 * Holds the title, video URL and start time of a video load, giving value equality, hashing and a
 * readable string over all three fields even though the title isn't readable from outside.
 */
package com.evradex.client.singleton

import com.evradex.Duration

class LoadParams(
    private val title: String,
    val videoUrl: String,
    val playbackStartTime: Duration,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadParams) return false

        if (title != other.title) return false
        if (videoUrl != other.videoUrl) return false
        if (playbackStartTime != other.playbackStartTime) return false

        return true
    }

    /**
     * Computes ((title hash × 31) + url hash) × 31 + start hash, using the same fields as equals
     * so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + videoUrl.hashCode()
        result = 31 * result + playbackStartTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoadParams(title=$title, videoUrl=$videoUrl, playbackStartTime=$playbackStartTime)"
    }
}
