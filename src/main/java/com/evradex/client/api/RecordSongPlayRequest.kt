/*
 * Request that records a song play by its songId and an optional playlistId.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class RecordSongPlayRequest(
    songId: String,
    playlistId: String?
) : Request() {
    override val params: Map<String, String?> = mapOf(
        "songId" to songId,
        "playlistId" to playlistId
    )

    override val endpoint: String get() = manifest.urls.recordSongPlay
}
