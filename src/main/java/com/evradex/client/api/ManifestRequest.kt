/*
 * Requests the manifest from manifestUrl, passing any earlier credential as oldCred, or null when
 * none.
 */
package com.evradex.client.api

class ManifestRequest(oldCred: String? = null) : Request() {
    override val endpoint get() = manifestUrl
    override val params: StringMap = mapOf(
        "oldCred" to oldCred
    )
}
