/*
 * A request carrying a single email parameter to the manifest's updateEmail URL; the value is
 * fixed when the request is constructed.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UpdateEmailRequest(
        email: String
) : Request() {
    override val endpoint: String
        get() = manifest.urls.updateEmail

    private val parameters = mapOf(
            "email" to email
    )

    override val params: Map<String, String?> get() {
        return parameters
    }
}
