/*
 * Request for the membership purchase endpoint, whose URL is read from manifest on every access to
 * endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class PurchaseMembershipRequest : Request() {
    // This request sends no parameters.
    override val params: Map<String, String?> = emptyMap()
    override val endpoint: String get() = manifest.urls.purchaseMembership
}
