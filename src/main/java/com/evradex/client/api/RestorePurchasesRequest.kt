/*
 * Sends an optional receipt to the manifest's restore-purchases URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RestorePurchasesRequest(
    receipt: String? = null
) : Request() {
    override val endpoint: String
        get() = manifest.urls.restorePurchases

    /**
     * With no receipt the key stays in params, mapped to null.
     */
    override val params: Map<String, String?> = mapOf(
        "receipt" to receipt
    )
}
