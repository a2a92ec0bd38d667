package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class SequenceLengthsResponse(
    val sequenceTokens: Map<Int, String> = mapOf(),
    val allPoses: List<Pose> = listOf(),
    val errorMessage: String? = null
) : Response {
    companion object {
        /**
         * Missing fields decode to an empty map, an empty list or null; malformed JSON throws.
         */
        fun fromJson(str: String): SequenceLengthsResponse {
            return json.decodeFromString(str)
        }
    }
}
