/*
 * Reads and writes the playback preferences kept in UserPrefs and builds the two URL requests from
 * them. Each getter returns the stored value when there is one. Otherwise it falls back to a
 * manifest default, except mirror video and poses on timeline, which fall back to fixed values.
 * Both request builders read the preferences at call time, so a setting changed before the call
 * shows up in the request.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.OfflineUrlRequest
import com.evradex.client.api.PlaybackUrlRequest
import com.evradex.client.api.Sequence
import com.evradex.client.manifest
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs

object PlaybackUtil {
    /**
     * Nothing is cached: each call reads UserPrefs again, so a value written by the matching
     * setter is seen on the next read.
     */
    fun getAudioBalance(): Double {
        return UserPrefs.getDouble(Key.AudioBalance) ?: manifest.defaultAudioBalance
    }
    fun getDisplayPoseNames(): Boolean {
        return UserPrefs.getBoolean(Key.DisplayPoseNames) ?: manifest.defaultDisplayPoseNames
    }
    fun getKeepTimelineVisible(): Boolean {
        return UserPrefs.getBoolean(Key.KeepTimelineVisible) ?: manifest.defaultKeepTimelineVisible
    }
    fun getMirrorVideo(): Boolean {
        // Mirror video defaults to off and has no manifest default.
        return UserPrefs.getBoolean(Key.MirrorVideo) ?: false
    }
    fun getShowCountdown(): Boolean {
        return UserPrefs.getBoolean(Key.ShowCountdown) ?: manifest.defaultShowCountdown
    }
    fun getShowLikeAndExcludeButtons(): Boolean {
        return UserPrefs.getBoolean(Key.ShowLikeAndExcludeButtons) ?: manifest.defaultShowLikeAndExcludeButtons
    }
    fun getShowOverlay(): Boolean {
        return UserPrefs.getBoolean(Key.ShowOverlay) ?: manifest.defaultShowOverlay
    }
    fun getShowPosesOnTimeline(): Boolean {
        // Poses on timeline default to on whatever the manifest says.
        return UserPrefs.getBoolean(Key.ShowPosesOnTimeline) ?: true
    }
    fun getShowSubtitles(): Boolean {
        return UserPrefs.getBoolean(Key.ShowSubtitles) ?: manifest.defaultShowSubtitles
    }
    /**
     * For example, a stored id of 3 that manifest.videoQualities no longer lists yields
     * manifest.defaultVideoQualityId, while the stored value itself stays unchanged.
     */
    fun getVideoQualityId(): Int {
        // A stored quality only counts if the manifest still offers it
        return UserPrefs.getInt(Key.VideoQualityId)
            ?.takeIf { id ->
                manifest.videoQualities.any { it.id == id }
            }
            ?: manifest.defaultVideoQualityId
    }
    /**
     * Setters write straight to UserPrefs without checks. A quality id that is not offered is
     * passed over later by getVideoQualityId.
     */
    fun setAudioBalance(value: Double) = UserPrefs.setDouble(Key.AudioBalance, value)
    fun setDisplayPoseNames(value: Boolean) = UserPrefs.setBoolean(Key.DisplayPoseNames, value)
    fun setKeepTimelineVisible(value: Boolean) = UserPrefs.setBoolean(Key.KeepTimelineVisible, value)
    fun setMirrorVideo(value: Boolean) = UserPrefs.setBoolean(Key.MirrorVideo, value)
    fun setShowCountdown(value: Boolean) = UserPrefs.setBoolean(Key.ShowCountdown, value)
    fun setShowLikeAndExcludeButtons(value: Boolean) = UserPrefs.setBoolean(Key.ShowLikeAndExcludeButtons, value)
    fun setShowOverlay(value: Boolean) = UserPrefs.setBoolean(Key.ShowOverlay, value)
    fun setShowPosesOnTimeline(value: Boolean) = UserPrefs.setBoolean(Key.ShowPosesOnTimeline, value)
    fun setShowSubtitles(value: Boolean) = UserPrefs.setBoolean(Key.ShowSubtitles, value)
    fun setVideoQualityId(value: Int) = UserPrefs.setInt(Key.VideoQualityId, value)

    /**
     * Offline requests carry the same rendering settings as playback requests, but no start offset
     * or connection details.
     */
    fun createOfflineUrlRequest(
        sequenceId: String,
        playlistId: String?,
    ) = OfflineUrlRequest(
        sequenceId = sequenceId,
        playlistId = playlistId,
        audioBalance = getAudioBalance(),
        includeCountdown = getShowCountdown(),
        includeOverlay = getShowOverlay(),
        includePoseNames = getDisplayPoseNames(),
        includeClosedCaptions = getShowSubtitles(),
        mirrorVideo = getMirrorVideo(),
        videoQualityId = getVideoQualityId(),
    )

    /**
     * The offset is sent in seconds. cellularConnection and chromecast reflect the network and
     * cast state at the moment the request is built.
     */
    fun createPlaybackUrlRequest(
        sequence: Sequence,
        playlistId: String?,
        videoOffsetTime: Duration,
        airplay: Boolean,
    ) = PlaybackUrlRequest(
        sequenceId = sequence.sequenceId,
        videoOffsetTime = videoOffsetTime.seconds,
        audioBalance = PlaybackUtil.getAudioBalance(),
        includeCountdown = PlaybackUtil.getShowCountdown(),
        includeOverlay = PlaybackUtil.getShowOverlay(),
        includePoseNames = PlaybackUtil.getDisplayPoseNames(),
        includeClosedCaptions = PlaybackUtil.getShowSubtitles(),
        mirrorVideo = PlaybackUtil.getMirrorVideo(),
        videoQualityId = PlaybackUtil.getVideoQualityId(),
        playlistId = playlistId,
        cellularConnection = Network.isMetered(),
        chromecast = Cast.isConnectedOrConnecting,
        airplay = airplay,
    )
}
