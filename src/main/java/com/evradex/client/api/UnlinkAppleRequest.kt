/*
 * A request with no parameters whose endpoint comes from manifest.urls.unlinkApple.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkAppleRequest : Request() {
    /**
     * Uses a getter, so the URL is read on every access rather than once at construction.
     */
    override val endpoint: String
        get() = manifest.urls.unlinkApple
    private val parameters: Map<String, String> = mapOf(
            // No parameters needed for this endpoint
    )

    override val params: Map<String, String?> get() {
        return parameters
    }
}
