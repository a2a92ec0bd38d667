/*
 * A request with no parameters whose endpoint is read from manifest.urls.unlinkGoogle each time it
 * is accessed.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkGoogleRequest : Request() {
    override val endpoint: String
        get() = manifest.urls.unlinkGoogle
    private val parameters: Map<String, String> = mapOf(
            // No parameters needed for this endpoint
    )

    /**
     * Always returns the same empty map.
     */
    override val params: Map<String, String?> get() {
        return parameters
    }
}
