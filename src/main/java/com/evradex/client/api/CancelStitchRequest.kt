/*
 * Request sending a single url parameter to the manifest's cancelStitch endpoint, which is read on
 * each access.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class CancelStitchRequest(url: String) : Request() {
    override val params = mapOf("url" to url)
    override val endpoint get() = manifest.urls.cancelStitch
}
