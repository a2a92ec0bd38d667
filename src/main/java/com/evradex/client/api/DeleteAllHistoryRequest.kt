/*
 * Request with no parameters, sent to the manifest's deleteAllHistory endpoint, which is looked up
 * on each access.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteAllHistoryRequest : Request() {
    override val params = mapOf<String, String>()
    override val endpoint get() = manifest.urls.deleteAllHistory
}
