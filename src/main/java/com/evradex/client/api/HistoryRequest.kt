/*
 * Requests the history endpoint with no parameters, reading the URL from the manifest on each
 * access.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class HistoryRequest : Request() {
    override val endpoint: String
        get() = manifest.urls.history
    override val params: Map<String, String?> = mapOf()
}
