/*
 * Serializable result of a membership purchase, where success defaults to false and errorMessage
 * to null when the JSON omits them.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class PurchaseMembershipResponse(
    val success: Boolean = false,
    val errorMessage: String? = null
) : Response {
    companion object {
        /**
         * Decodes with the shared json instance, so malformed input throws from decodeFromString.
         */
        @Suppress("unused")
        fun fromJson(str: String): PurchaseMembershipResponse = json.decodeFromString(str)
    }
}
