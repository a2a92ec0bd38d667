/*
 * Decoded JSON reply with a url and a video offset read through DurationSerializer. A missing
 * field defaults to an empty string or to zero.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.DurationSerializer
import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class PlaybackUrlResponse(
    val url: String = "",
    @Serializable(with = DurationSerializer::class)
    val videoOffsetTime: Duration = Duration.ZERO,
) : Response {
    companion object {
        fun fromJson(str: String): PlaybackUrlResponse = json.decodeFromString(str)
    }
}
