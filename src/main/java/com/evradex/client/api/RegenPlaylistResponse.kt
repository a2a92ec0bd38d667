/*
 * Holds a decoded reply with an optional playlist and error message.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class RegenPlaylistResponse(
    val playlist: Playlist? = null,
    val errorMessage: String? = null
) : Response {
    companion object {
        /**
         * Parses str with the shared json configuration; each key missing from the JSON leaves its
         * field null.
         */
        fun fromJson(str: String): RegenPlaylistResponse {
            return json.decodeFromString(str)
        }
    }
}
