package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Every argument is turned into a string when the object is built, so params always holds the
 * same map for this instance.
 */
class OfflineUrlRequest(
        sequenceId: String,
        playlistId: String?,
        audioBalance: Double,
        includeCountdown: Boolean,
        includeOverlay: Boolean,
        includePoseNames: Boolean,
        includeClosedCaptions: Boolean,
        mirrorVideo: Boolean,
        videoQualityId: Int
) : Request() {
    // Parameters are captured once at construction time
    private val requestParams = mapOf(
            "sequenceId" to sequenceId,
            "playlistId" to playlistId,
            "audioBalance" to audioBalance.toString(),
            "includeCountdown" to includeCountdown.toString(),
            "includeOverlay" to includeOverlay.toString(),
            "includePoseNames" to includePoseNames.toString(),
            "includeClosedCaptions" to includeClosedCaptions.toString(),
            "mirrorVideo" to mirrorVideo.toString(),
            "videoQualityId" to videoQualityId.toString()
    )

    /**
     * The URL is not stored; it is read from the manifest on every call.
     */
    override val endpoint: String get() = manifest.urls.offlineUrl
    override val params = requestParams
}
