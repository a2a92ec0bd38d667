/*
 * Server reply with a success flag and optional message; fromJson parses JSON text using the
 * shared json configuration.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class Status(
    val success: Boolean = false,
    val message: String? = null,
) : Response {
    companion object {
        fun fromJson(str: String): Status = json.decodeFromString<Status>(str)
    }
}
