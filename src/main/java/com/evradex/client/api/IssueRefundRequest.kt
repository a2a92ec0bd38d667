package com.evradex.client.api

import com.evradex.client.manifest

class IssueRefundRequest : Request() {
    override val endpoint: String
        get() = manifest.endpoints().issueRefund()
    /**
     * Params start as null and are mutable, so callers set them before sending.
     */
    override var params: Map<String, Any>? = null
}
