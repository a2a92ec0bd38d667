/*
 * Decodes a forgot-password reply from JSON text; an absent message field takes its declared
 * default.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordResponse(
    val message: String = "",
) : Response {
    companion object {
        fun fromJson(str: String) = json.decodeFromString<ForgotPasswordResponse>(str)
    }
}
