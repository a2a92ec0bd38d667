package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class MessageResponse(
    val message: Message? = null,
    val survey: Survey? = null,
    val urlToOpen: String? = null,
    val displayMembership: Boolean = false,
) : Response {
    companion object {
        /**
         * Decodes with the shared json settings; malformed input throws instead of returning
         * null.
         */
        fun parse(str: String): MessageResponse = json.decodeFromString(serializer(), str)
    }
}
