/*
 * Stitch progress reply with a completed proportion, defaulting to 0.0, and an optional error;
 * fromJson decodes it with the shared json instance.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class StitchProgressResponse(val completedProportion: Double = 0.0, val error: String? = null) : Response {
    companion object {
        fun fromJson(str: String): StitchProgressResponse = json.decodeFromString<StitchProgressResponse>(str)
    }
}
