package com.evradex.client.api

import com.evradex.client.manifest

class IssueRefundRequest : Request() {
    override val endpoint: String
        get() = manifest.urls.issueRefund
    /**
     * Params start empty and are mutable, so callers set them before sending.
     */
    override var params: Map<String, String?> = emptyMap()
}
