/*
 * A request that sends a history sequence id and its favorite flag to the manifest's
 * updateHistorySequenceFavorited URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UpdateHistorySequenceFavoritedRequest(
        sequenceId: String,
        favorite: Boolean
) : Request() {
    override val endpoint: String
        get() = manifest.urls.updateHistorySequenceFavorited
    /**
     * The Boolean is turned into text, for example true becomes "true", because the map holds only
     * strings.
     */
    private val parameters: Map<String, String> = mapOf(
            "sequenceId" to sequenceId,
            "favorite" to favorite.toString()
    )

    override val params: Map<String, String?> get() {
        return parameters
    }
}
