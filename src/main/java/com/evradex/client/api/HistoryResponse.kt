package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class HistoryResponse(
    val items: MutableList<HistoryItem> = mutableListOf(),
    val properties: Map<String, SequenceUserProperties> = mapOf()
) : Response {
    companion object {
        /**
         * Decodes with the shared json configuration; a missing items or properties key yields
         * an empty list or map.
         */
        fun decode(str: String): HistoryResponse = json.decodeFromString(serializer(), str)
    }
}
