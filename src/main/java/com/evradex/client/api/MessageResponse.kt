package com.evradex.client.api

import com.evradex.getJson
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
         * Decodes with the shared getJson() settings; malformed input throws instead of returning
         * null.
         */
        fun fromJson(str: String): MessageResponse = getJson().decodeFromString(serializer(), str)
    }
}
