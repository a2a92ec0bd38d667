/*
 * Asks for one practice's history details, sending its id as the sole parameter.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class HistoryDetailsRequest(practiceId: String) : Request() {
    /**
     * A getter, so the manifest address is looked up on every access.
     */
    override val endpoint
        get() = manifest.urls.historyDetails
    override val params = mapOf(
        "practiceId" to practiceId,
    )
}
