package com.evradex.client.api

import com.evradex.getJson
import kotlinx.serialization.Serializable

/**
 * Default lets a body without message decode to an empty string.
 */
@Serializable
data class ForgotPasswordResponse(
    val message: String = "",
) : Response {
    companion object {
        fun parse(str: String) = getJson().decodeFromString<ForgotPasswordResponse>(str)
    }
}
