/*
 * Sends a sequence id and a new name to the manifest's rename URL, both passed through unchanged.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RenameHistorySequenceRequest(sequenceId: String, name: String) : Request() {
    override val endpoint: String
        get() = manifest.urls.renameHistorySequence

    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "name" to name
    )
}
