/*
 * Builds a parameterless Request whose endpoint is read from the manifest URLs on each access
 * rather than fixed at construction.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class MessageRequest : Request() {

    override val endpoint: String
        get() = manifest.urls.messageEndpoint

    override val params: Map<String, String?> = mapOf()

}
