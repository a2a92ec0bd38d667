/*
 * Request that records a purchase, where each identifying field is optional and defaults to null
 * and only trial must be given.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordPurchaseRequest(
    receipt: String? = null,
    token: String? = null,
    productId: String? = null,
    sequenceId: String? = null,
    transactionId: String? = null,
    trial: Boolean
) : Request() {
    /**
     * All six keys are always present in the map, unset ones map to null, and trial becomes "true"
     * or "false".
     */
    override val params: Map<String, String?> = mapOf(
        "receipt" to receipt,
        "token" to token,
        "productId" to productId,
        "sequenceId" to sequenceId,
        "transactionId" to transactionId,
        "trial" to trial.toString()
    )

    override val endpoint: String get() = manifest.urls.recordPurchase
}
