/*
 * A request with no parameters aimed at the manifest's unlinkFacebook URL; params hands back the
 * same empty map on each call.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkFacebookRequest : Request() {
    override val endpoint: String
        get() = manifest.urls.unlinkFacebook
    private val parameters: Map<String, String> = mapOf()

    override val params: Map<String, String?> get() {
        return parameters
    }
}
