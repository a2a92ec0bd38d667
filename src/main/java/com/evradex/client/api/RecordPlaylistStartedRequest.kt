/*
 * Request that records the start of a playlist, including whether it happened offline.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordPlaylistStartedRequest(
    playlistId: String,
    regenType: RegenType? = null,
    offline: Boolean
) : Request() {
    /**
     * When regenType is omitted it defaults to null and maps to a null value, and offline becomes
     * "true" or "false".
     */
    override val params: Map<String, String?> = mapOf(
        "playlistId" to playlistId,
        "regenType" to regenType?.toString(),
        "offline" to offline.toString()
    )

    override val endpoint: String get() = manifest.urls.recordPlaylistStarted
}
