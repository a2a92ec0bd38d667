/*
 * A request carrying a single password parameter to the manifest's updatePassword URL; the map is
 * built once at construction.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UpdatePasswordRequest(
        password: String
) : Request() {
    override val endpoint: String
        get() = manifest.urls.updatePassword

    private val parameters = mapOf(
            "password" to password
    )

    override val params: Map<String, String?> get() {
        return parameters
    }
}
