package com.evradex.client.api

import com.evradex.getJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
internal data class SignUpResponse(
    val cred: String = "",
) : Response {
    companion object {
        /**
         * A missing cred field decodes as an empty string, not an error.
         */
        fun parse(str: String): SignUpResponse = getJson().decodeFromString<SignUpResponse>(str)
    }
}
