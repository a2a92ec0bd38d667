/*
 * Decodes sign-up response JSON into a credential string, which is empty when absent.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
internal data class SignUpResponse(
    val cred: String = "",
) : Response {
    companion object {
        /**
         * Decodes with the shared json instance and throws on malformed input.
         */
        fun fromJson(str: String): SignUpResponse = json.decodeFromString<SignUpResponse>(str)
    }
}
