/*
 * Practice request built from an optional sequence id and token, playlist settings and an offline
 * flag, sent to the manifest's practice endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.encodeToString

class PracticeRequest(
    sequenceId: String?,
    sequenceToken: String?,
    playlistSettings: Map<Int, Int>,
    forOffline: Boolean,
) : Request() {
    /**
     * Values go out as strings: the settings map is JSON-encoded, so {1=2} becomes {"1":2}, the
     * flag becomes true or false, and the id and token may stay null.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceToken" to sequenceToken,
        "playlistSettings" to json.encodeToString(playlistSettings),
        "forOffline" to forOffline.toString()
    )
    override val endpoint: String
        get() = manifest.urls.practiceEndpoint
}
