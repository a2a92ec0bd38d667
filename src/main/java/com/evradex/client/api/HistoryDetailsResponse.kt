/*
 * Decodes history details, lists of poses and songs, from JSON text; either list, if absent,
 * defaults to empty.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class HistoryDetailsResponse(
    val poses: List<Pose> = listOf(),
    val songs: List<Song> = listOf(),
) : Response {
    companion object {
        fun parse(str: String) = json.decodeFromString<HistoryDetailsResponse>(str)
    }
}
