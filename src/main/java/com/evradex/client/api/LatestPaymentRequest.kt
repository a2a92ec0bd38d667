/*
 * A request for the latest payment that sends no parameters.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class LatestPaymentRequest : Request() {
    /**
     * The getter reads the manifest on each access rather than caching the URL.
     */
    override val endpoint get() = manifest.urls.latestPayment
    override val params = emptyMap<String, String?>()
}
