/*
 * Decodes a reply of length strings by integer key, a pose list and an optional error, under
 * Kotlin names that differ from the JSON keys.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class SequenceLengthsResponse(
    @SerialName("sequenceTokens")
    val lengths: Map<Int, String> = mapOf(),
    @SerialName("allPoses")
    val poses: List<Pose> = listOf(),
    @SerialName("errorMessage")
    val error: String? = null
) : Response {
    companion object {
        fun fromJson(str: String): SequenceLengthsResponse {
            return json.decodeFromString(str)
        }
    }
}
