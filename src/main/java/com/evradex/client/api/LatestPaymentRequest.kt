package com.evradex.client.api

import com.evradex.client.manifest

class LatestPaymentRequest : Request() {
    override fun getPath() = manifest.apiPaths.latestPayment
    /**
     * The request sends no parameters; the path alone selects the latest payment.
     */
    override fun getParams() = emptyMap<String, Any>()
}
