/*
 * Request naming one history entry by its practiceId for the manifest's deleteHistoryItem
 * endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteHistoryItemRequest(practiceId: String) : Request() {
    override val params = mapOf("practiceId" to practiceId)
    override val endpoint get() = manifest.urls.deleteHistoryItem
}
