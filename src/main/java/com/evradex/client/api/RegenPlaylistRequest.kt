package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest
import com.evradex.json
import kotlinx.serialization.encodeToString

class RegenPlaylistRequest(
    sequenceId: String,
    sequenceTime: Duration,
    regenType: RegenType,
    rewindAmount: Duration?,
    playlistSettings: Map<Int, Int>
) : Request() {
    /**
     * The getter reads the manifest on every access instead of caching the endpoint.
     */
    override val endpoint: String
        get() = manifest.urls.regenPlaylist

    /**
     * regenType goes by enum name, and times go in seconds. rewindAmount stays null when none is
     * given. Settings {1: 2} encode as {"1":2}.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString(),
        "regenType" to regenType.toString(),
        "rewindAmount" to rewindAmount?.seconds?.toString(),
        "playlistSettings" to json.encodeToString(playlistSettings)
    )
}
