/*
 * Decoded JSON reply carrying a url and two display strings, each falling back to empty when its
 * field is absent.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class OfflineUrlResponse(
    val url: String = "",
    val primaryText: String = "",
    val secondaryText: String = "",
) : Response {
    companion object {
        fun fromJson(str: String): OfflineUrlResponse = json.decodeFromString(str)
    }
}
