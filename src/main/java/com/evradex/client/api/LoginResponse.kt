/*
 * Holds a login reply decoded from JSON through the shared json instance; absent fields default to
 * null, and type defaults to SUCCESS.
 */
package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val cred: String? = null,
    val title: String? = null,
    val message: String? = null,
    val type: LoginResponseType = LoginResponseType.SUCCESS
) : Response {
    companion object {
        fun fromJson(str: String) = json.decodeFromString(serializer(), str)
    }
}
