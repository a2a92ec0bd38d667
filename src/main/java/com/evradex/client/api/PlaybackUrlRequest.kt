/*
 * Builds a playback request from the constructor arguments. Each argument is turned into a string
 * parameter, and the request is sent to an endpoint read from the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class PlaybackUrlRequest(
    sequenceId: String,
    playlistId: String?,
    videoOffsetTime: Double,
    audioBalance: Double,
    includeCountdown: Boolean,
    includeOverlay: Boolean,
    includePoseNames: Boolean,
    includeClosedCaptions: Boolean,
    mirrorVideo: Boolean,
    videoQualityId: Int,
    cellularConnection: Boolean,
    chromecast: Boolean,
    airplay: Boolean,
) : Request() {
    /**
     * A getter, so the manifest is read on each access rather than once when the request is built.
     */
    override val endpoint: String
        get() = manifest.urls.playbackEndpoint

    /**
     * Built once at construction. Numbers and booleans go through toString, so 1.5 becomes "1.5"
     * and true becomes "true", while a null playlistId stays null.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "videoOffsetTime" to videoOffsetTime.toString(),
        "audioBalance" to audioBalance.toString(),
        "includeCountdown" to includeCountdown.toString(),
        "includeOverlay" to includeOverlay.toString(),
        "includePoseNames" to includePoseNames.toString(),
        "includeClosedCaptions" to includeClosedCaptions.toString(),
        "mirrorVideo" to mirrorVideo.toString(),
        "videoQualityId" to videoQualityId.toString(),
        "cellularConnection" to cellularConnection.toString(),
        "chromecast" to chromecast.toString(),
        "airplay" to airplay.toString(),
    )
}
