/*
 * Request sending subscribe as the string "true" or "false" to the manifest's promotional email
 * status endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class ChangePromotionalEmailStatusRequest(subscribe: Boolean) : Request() {
    override val params = mapOf("subscribe" to subscribe.toString())
    override val endpoint get() = manifest.urls.changePromotionalEmailStatus
}
