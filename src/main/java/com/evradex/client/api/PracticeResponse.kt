/*
 * Practice response holding a sequence, an optional playlist and an optional start time, each
 * given a default when missing from the input.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.DurationSerializer
import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class PracticeResponse(
    val sequence: Sequence = Sequence(),
    val playlist: Playlist? = null,
    val sequenceStartTime: @Serializable(DurationSerializer::class) Duration? = null,
) : Response {
    companion object {
        /**
         * Decodes with the shared json instance; decodeFromString throws on malformed input.
         */
        fun fromJson(str: String) = json.decodeFromString<PracticeResponse>(str)
    }
}
