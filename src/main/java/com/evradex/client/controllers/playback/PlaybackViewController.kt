/*
 * Runs one practice playback session. It keeps the controller's currentTime in step with either
 * the local MediaPlayer or a cast session, and looks up the current pose from that time. Player
 * and cast positions are in video time, and the controller adds offset to turn them into sequence
 * time. Each fetched stream URL replaces that offset. pollPlayback runs every 0.2 s and user
 * actions also feed times into updatePlaybackTime, which updates the pose, progress, songs and
 * view. Setting changes, playlist changes and backward jumps call requestPlaybackUrl; each call
 * tags its request with a random id, and a response is applied only if its id is still the pending
 * one.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.binarySearch
import com.evradex.milliseconds
import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.OfflinePractices
import com.evradex.client.Orientation
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.Pose
import com.evradex.client.api.Sequence
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastEventHandler
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.LoadParams
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.PlayerState
import com.evradex.client.views.playback.PlaybackView
import kotlin.math.abs
import kotlin.random.Random

/**
 * Orientation comes from the sequence: a skipButtonSizeToHeight of 0.8 gives PORTRAIT, while 1.0
 * or more gives LANDSCAPE. A null streamUrl makes the whole session offline. The player position
 * is currentTime minus offset.
 */
class PlaybackViewController(
    val sequence: Sequence,
    playlist: Playlist?,
    private val player: MediaPlayer,
    private var streamUrl: String?,
    private var currentTime: Duration = Duration.ZERO,
    private var offset: Duration = Duration.ZERO,
) : ViewController(if (sequence.skipButtonSizeToHeight < 1.0) Orientation.PORTRAIT else Orientation.LANDSCAPE) {
    /**
     * poseAt returns null when the sequence has no poses, so every pose action checks for null or
     * requires a pose.
     */
    private var currentPose: Pose? = poseAt(currentTime)
    /**
     * This is true from requestPlaybackUrl until onPlayerReady, or until a failed response. While
     * it is set, pollPlayback does no syncing, and a cast PLAYING event is turned back into a cast
     * pause.
     */
    private var fetchingUrl = false
    /**
     * This holds the id of the one fetch whose response will be applied. It is null when no fetch
     * is pending, or when a seek has dropped the fetch in flight.
     */
    private var pendingFetchId: Int? = null
    /**
     * This is OR-ed in requestPlaybackUrl, so a second fetch made while the first one has paused
     * playback still resumes afterwards. onPlayerReady clears it after resuming.
     */
    private var resumeOnFetch = false

    /**
     * This is fixed at construction. requestPlaybackUrl does nothing while streamUrl is null, so
     * an offline session stays offline.
     */
    private val offline = streamUrl == null

    /**
     * This is a generation counter. Each scheduled hide captures the value, and the hide only acts
     * if no later confirmation has bumped it.
     */
    private var confirmationTimerId = 0
    var alwaysShowControls = false
        set(value) {
            field = value
            updateDisplayTime(currentTime)
        }
    /**
     * This makes sure the post-practice screen opens only once. It also stops pollPlayback's
     * end-of-video refetch once practice is over.
     */
    private var showingPostPractice = false
    private var playing = false
    /**
     * This starts true so a timeline pan does not auto-start playback. play() clears it, and
     * beginScrub records whether playback was running before the scrub.
     */
    private var pausedByUser = true
    private var stopped = false

    /**
     * snapTimes must not be empty, because last() throws on an empty list.
     */
    val totalDuration = sequence.snapTimes.last()

    private val sequenceId = sequence.sequenceId

    /**
     * The lambda reads currentTime on each call, so the progress controller always sees the latest
     * value, not the one at construction.
     */
    private val progressController = ProgressController(sequence, { currentTime }, offline)

    /**
     * The view is built later, so it can read these helpers while it builds.
     */
    private val songsController = SongsController(playlist, sequence.sequenceId, this)

    // Built after the helpers above, which the view reads as it builds.
    private val view = PlaybackView(this)

    override fun createView(): PlaybackView = view

    init {
        // Cast callbacks may arrive at any time after this registration, including before the rest
        // of init has run.
        Cast.setEventHandler(object : CastEventHandler {
            override fun onCastStateChanged(old: CastState, new: CastState) {
                view.onCastStateChanged(old, new)
                view.updateTimelineVisibility()
                when {
                    // On connect, local playback pauses and the video hides. A new URL is then
                    // requested so the cast device gets a stream matching currentTime.
                    Cast.isConnectTransition(old, new) -> {
                        getPlayer().pause()
                        view.hideVideo()
                        requestPlaybackUrl()
                    }

                    Cast.isDisconnectTransition(old, new) -> {
                        view.showVideo()
                        requestPlaybackUrl()
                    }
                }
                App.resetViews()
            }

            override fun onPlayerStateChanged() {
                when (Cast.playerState) {
                    PlayerState.PAUSED -> pause()
                    // If a fetch is in flight, a remote play is undone on the cast device instead
                    // of being mirrored locally.
                    PlayerState.PLAYING -> if (fetchingUrl) Cast.pause() else play()
                    else -> Unit
                }
            }
        })

        // Ducking is enabled when there is no playlist, or when the audio balance is exactly 1.0.
        App.setAudioDucking(playlist == null || PlaybackUtil.getAudioBalance() == 1.0)

        // The seek callback receives a position in stream seconds. Adding offset turns it into
        // sequence time before the seek.
        App.setPlaybackCallbacks(
            { play() },
            { pause() },
            { updatePlaybackTime(offset + Duration(it), true) },
            { stepForward() },
            { stepBackward() },
        )

        view.updateTimelineVisibility()
        songsController.updateCurrentSong()
        view.setPlayer(player)
        // This starts the self-rescheduling poll loop, which runs until stopPlayback sets stopped.
        pollPlayback()
        view.updateTime(currentTime)
        view.updateControls()
    }

    override fun onResume() {
        // On iOS the player is detached in onPause and reattached here. The cast position is
        // synced on every platform.
        if (App.platform == Platform.IOS) {
            view.setPlayer(player)
        }
        syncCastPosition()
    }

    override fun onPause() {
        if (App.platform == Platform.IOS) {
            view.releasePlayer()
        }
    }

    override fun onStop() {
        view.onStop()
    }

    /**
     * Cancelling only redraws the views. Confirming stops playback through finish().
     */
    override fun onBackPressed() {
        App.showAlertDialog(
            title = Strings.exitPractice(),
            message = Strings.exitPracticeMessage(),
            AlertAction(Strings.cancel()) { App.resetViews() },
            AlertAction(Strings.confirmExit()) {
                logEvent("exit_practice")
                finish()
            },
        )
    }

    fun getCurrentPose(): Pose? = currentPose

    fun getCurrentTime(): Duration = currentTime

    fun isOffline() = offline

    fun isPlaying() = playing

    /**
     * Dislike is a toggle. If the pose is liked or unrated, it becomes disliked and a message
     * shows. If it is already disliked, the rating is cleared to null. The pose and its name must
     * be non-null, or this throws.
     */
    fun dislikePose() {
        val pose = requireNotNull(currentPose) { "Required to have current pose to dislike pose" }
        val currentlyLiked = isPoseLiked()
        if (currentlyLiked != false) {
            view.showPoseConfirmation(Strings.dislikedPoseMessage(pose.name!!), Images.dislikeIcon)
            scheduleHidePoseConfirmation()
            setPoseLiked(pose.id, false)
        } else {
            view.hidePoseConfirmation()
            setPoseLiked(pose.id, null)
        }
    }

    /**
     * This mirrors dislikePose. An unliked or unrated pose becomes liked, and a pose that is
     * already liked goes back to null.
     */
    fun likePose() {
        val pose = requireNotNull(currentPose) { "Required to have current pose to like pose" }
        val currentlyLiked = isPoseLiked()
        if (currentlyLiked != true) {
            view.showPoseConfirmation(Strings.likedPoseMessage(pose.name!!), Images.likeIcon)
            scheduleHidePoseConfirmation()
            setPoseLiked(pose.id, true)
        } else {
            view.hidePoseConfirmation()
            setPoseLiked(pose.id, null)
        }
    }

    private fun setPoseLiked(
        poseId: Int,
        liked: Boolean?,
    ) {
        SequenceSettings.setPoseLiked(poseId, liked)
        view.updateControls()
    }

    // Hides the like/dislike message after 3 seconds unless a newer message replaced it
    private fun scheduleHidePoseConfirmation() {
        // Example: taps at 0 s and 1 s set the counter to 1 and then 2. At 3 s the first timer
        // sees 2 and does nothing, so the second message stays until 4 s.
        val timerId = ++confirmationTimerId
        App.runAfter(Duration(3.0)) {
            if (confirmationTimerId == timerId) {
                view.hidePoseConfirmation()
            }
        }
    }

    fun openSequenceSettings() {
        logEvent("opened_sequence_settings")
        pause()
        App.showViewController(PlaybackSettingsViewController(this))
    }

    /**
     * The index must be within poseTimes, or the lookup throws.
     */
    fun seekToIndex(index: Int) = updatePlaybackTime(sequence.poseTimes[index], true)

    fun openLibrary(libraryUrl: String) = App.openUrl(libraryUrl)

    /**
     * If the song changed, the overlay stays up until the new stream is ready. Otherwise it is
     * hidden at once.
     */
    fun skipSong() {
        view.showOverlay()
        songsController.skipSong { changed: Boolean ->
            if (changed) {
                requestPlaybackUrl()
            } else {
                view.hideOverlay()
            }
        }
    }

    fun onTimelinePan(time: Duration) {
        logEvent("timeline_pan", mapOf("sequenceId" to sequence.sequenceId, "sequenceTime" to time.seconds.toString()))

        // A pan is a seek, so it can drop a pending fetch or trigger a music refetch. Playback
        // then resumes only if the user had not paused it.
        updatePlaybackTime(time, true)
        if (!pausedByUser) {
            play()
        }
    }

    fun beginScrub() {
        // This records whether playback was running before the scrub, so onTimelinePan knows
        // whether to resume.
        pausedByUser = !playing
        pause()
    }

    /**
     * This returns false and does nothing if already paused. Otherwise it pauses either the cast
     * device or the local player, never both.
     */
    fun pause(): Boolean {
        if (!playing) {
            return false
        }
        logEvent("pause")
        playing = false
        if (Cast.isConnected()) {
            Cast.pause()
        } else {
            player.pause()
        }
        view.onPlaybackPaused()
        progressController.updateProgress()
        songsController.updateCurrentSong()
        App.setKeepScreenOn(false)
        App.updatePlayback(false, currentTime.seconds, totalDuration.seconds)
        return true
    }

    /**
     * If the time is at or past the end, the post-practice screen opens first, but playback is
     * still marked as started.
     */
    fun play(): Boolean {
        if (playing) {
            return false
        }
        logEvent("play")
        pausedByUser = false
        if (currentTime >= totalDuration) {
            showPostPractice()
        }
        playing = true
        if (Cast.isConnected()) {
            Cast.play()
        } else {
            player.play()
        }
        view.onPlaybackStarted()
        songsController.recordSongPlay()
        App.setKeepScreenOn(true)
        App.updatePlayback(true, currentTime.seconds, totalDuration.seconds)
        return true
    }

    private fun showPostPractice() {
        if (!showingPostPractice) {
            showingPostPractice = true
            progressController.finishPractice()
            App.setKeepScreenOn(false)
            App.navigateTo(PlaybackViewController::class)
            // navigateTo returns the view stack to this controller, and post-practice is shown on
            // top. Completion needs elapsed time of at least max(4 s, 95% of the last snap time).
            // For a 600 s sequence that is 570 s; for a 3 s sequence it is 4 s.
            App.showViewController(
                PostPracticeViewController(
                    this,
                    progressController.getElapsedTime() >= maxOf(Duration(4.0), sequence.snapTimes.last() * 0.95),
                ),
            )
        }
    }

    /**
     * The pose index is looked up 0.2 s past displayTime, the same lead that stepSequence uses.
     * Nothing is done while the timeline is hidden.
     */
    fun updateDisplayTime(displayTime: Duration) {
        if (isTimelineVisible) {
            val poseIndex = binarySearch(sequence.poseTimes, displayTime + Duration(0.2))
            view.updateTimeline(poseIndex, displayTime)
        }
    }

    private fun setTime(time: Duration) {
        currentTime = time
        view.updateTime(currentTime)
        updateDisplayTime(currentTime)
        // Reaching the end only opens post-practice while playing. Seeking to the end while paused
        // does not open it until play() is called.
        if (playing && time >= totalDuration) {
            showPostPractice()
        }
    }

    /**
     * The steps run in this order: pose, progress (on a seek only), time, stall check (not on a
     * seek), and then the music or cast handling.
     */
    private fun updatePlaybackTime(
        time: Duration,
        isSeek: Boolean,
    ) {
        // A seek clears pendingFetchId, so a fetch already in flight is ignored when it returns.
        // Its response would be for the old position, so the stream is fetched again below.
        val fetchDropped = isSeek && pendingFetchId != null
        if (isSeek) {
            pendingFetchId = null
        }
        val previousPose = currentPose
        currentPose = poseAt(time)
        if (previousPose != currentPose) {
            view.updateControls()
        }
        val previousTime = currentTime
        if (isSeek) {
            progressController.updateProgress(time)
        }
        setTime(time)
        if (!isSeek) {
            progressController.checkForStall()
        }
        // Moving back more than half a second invalidates the stitched music, so it has to be fetched again
        if (time < previousTime - Duration(0.5) && getPlaylistId() != null && !offline && (isSeek || Cast.isConnected())) {
            view.showOverlay()
            fetchingUrl = true
            songsController.rewindPlaylist(previousTime - time) { changed: Boolean ->
                if (changed || fetchDropped) {
                    requestPlaybackUrl()
                } else {
                    fetchingUrl = false
                    view.hideOverlay()
                }
            }
        } else {
            songsController.updateCurrentSong()
            if (fetchDropped) {
                requestPlaybackUrl()
            } else if (isSeek) {
                syncCastPosition()
            }
        }
    }

    fun syncCastPosition() {
        // Example: with offset 60 s and currentTime 50 s, videoTime is −10 s, which is outside the
        // loaded stream, so a URL is fetched. At 59.9 s it is −0.1 s, which is within tolerance,
        // so both players seek to 0.
        val videoTime = currentTime - offset
        if (videoTime <= player.getDuration() + Duration(0.2) && videoTime >= Duration(-0.2)) {
            val seekTime = videoTime.coerceIn(Duration.ZERO..player.getDuration())
            Cast.seek(seekTime.seconds)
            player.seekTo(seekTime)
        } else if (!fetchingUrl) {
            requestPlaybackUrl()
        }
    }

    private fun getPlaylistId(): String? = songsController.playlist?.id

    /**
     * The search result is used directly as an index into poses, so poseTimes and poses must line
     * up one to one.
     */
    private fun poseAt(time: Duration): Pose? =
        if (sequence.poses.isNotEmpty()) sequence.poses[binarySearch(sequence.poseTimes, time)] else null

    private fun stepSequence(forward: Boolean) {
        // The index is looked up 0.2 s past currentTime, then moved by one and kept within the
        // list. At either end, a step seeks to the first or last snap time.
        var index = binarySearch(sequence.snapTimes, currentTime + Duration(0.2))
        if (forward) {
            if (index < sequence.snapTimes.size - 1) {
                index++
            }
        } else if (index > 0) {
            index--
        }
        updatePlaybackTime(sequence.snapTimes[index], true)
    }

    // Keeps the controller time in sync with the local or cast player, every 0.2 seconds until stopped
    private fun pollPlayback() {
        if (!stopped) {
            if (!fetchingUrl && Cast.castState != CastState.CONNECTING) {
                // Within 0.1 s of the end of a video longer than 1 s, the next part of the stream
                // is fetched. The fetch sets fetchingUrl, which stops this branch from firing
                // again.
                if (manifest.autoUpdatePlaybackUrl && playing && !showingPostPractice &&
                    player.getDuration() > Duration(1.0) &&
                    player.position > player.getDuration() - Duration(0.1)
                ) {
                    logEvent("reached_end_of_video")
                    requestPlaybackUrl()
                } else if (Cast.isConnected()) {
                    if (Cast.playerState == PlayerState.PLAYING) {
                        // Cast positions are only trusted while the device reports PLAYING, which
                        // avoids jumps from stale positions while paused or buffering.
                        val castTime = Cast.position?.let { Duration(it.toDouble()) + offset }
                        if (castTime != null && castTime != currentTime) {
                            // A cast drift of more than 5 s counts as a seek. For example, at 30 s
                            // a cast position of 40 s is a seek, while 33 s is a normal update.
                            updatePlaybackTime(castTime, abs(castTime.seconds - currentTime.seconds) > 5.0)
                        }
                    }
                } else {
                    val playerTime = player.position + offset
                    if (playerTime != currentTime) {
                        updatePlaybackTime(playerTime, false)
                    }
                    // The local player is brought back in line with the playing flag if the two
                    // have drifted apart.
                    if (playing && !player.isPlaying) {
                        player.play()
                    } else if (!playing && player.isPlaying) {
                        player.pause()
                    }
                }
            }
            // The loop is rescheduled even when this tick skipped syncing, so polling carries on
            // through fetches and cast connecting.
            App.runAfter(Duration(0.2), false) { pollPlayback() }
        }
    }

    // Fades the volume out over one second before stopping the player
    private fun stopPlayback() {
        // Volume at step s is ((10−s)/10)² of the start, so step 5 gives 0.25×. At step 10 the
        // player pauses, its volume is restored and it stops. The steps after the loop run at
        // once, before the fade ends.
        val startVolume = player.volume
        val steps = 10
        for (step in 1..steps) {
            App.runAfter(Duration(0.1) * step.toDouble()) {
                player.setVolume(Math.pow((steps - step).toDouble() / steps, 2.0) * startVolume)
                if (step == steps) {
                    pause()
                    player.setVolume(startVolume)
                    player.stop()
                }
            }
        }
        view.releasePlayer(true)
        progressController.updateProgress()
        progressController.finishPractice()
        Cast.endSession()
        streamUrl?.let { Network.send(CancelStitchRequest(it)) }
        // The poll loop sees this on its next tick and stops rescheduling.
        stopped = true
    }

    fun finish() {
        stopPlayback()
        // Web hands control back through App.onReady. Mobile refreshes history and settings and
        // returns to the first visible start page.
        when (App.platform) {
            Platform.WEB -> App.onReady()

            Platform.IOS, Platform.ANDROID -> {
                logEvent("practice_finished")
                HistoryUtil.fetchHistory()
                SequenceSettings.refreshSettings()
                App.navigateTo(StartViewController::class)
                StartViewController.goToPage(StartViewController.getVisiblePages().first())
            }
        }
    }

    fun makeAvailableOffline() {
        // The overlay and the result alert appear only if OfflinePractices allows another
        // download.
        OfflinePractices.runIfBelowLimit {
            view.showOverlay()
            OfflinePractices.startDownload(sequenceId) {
                view.hideOverlay()
                view.updateControls()
                App.showAlert(Strings.offlineSavedTitle(), Strings.offlineSavedMessage())
            }
        }
    }

    fun isSavedOffline() = OfflinePractices.hasOfflinePractice(sequenceId)

    fun isSavingOffline() = OfflinePractices.isDownloading(sequenceId)

    fun sendFeedbackClicked() {
        pause()
        App.showViewController(
            MessageViewController(
                manifest.practiceFeedbackMessage!!,
                FeedbackType.PRACTICE_FEEDBACK,
                sequence.sequenceId,
                currentTime,
            ),
        )
    }

    fun setAudioBalance(
        balance: Double,
        done: Boolean,
    ) {
        // The balance is stored on every change, but a fetch happens only when done is true, so
        // dragging a control does not start a fetch at each step.
        PlaybackUtil.setAudioBalance(balance)
        if (done) requestPlaybackUrl()
    }

    fun setKeepTimelineVisible(enabled: Boolean) {
        if (PlaybackUtil.getKeepTimelineVisible() != enabled) {
            PlaybackUtil.setKeepTimelineVisible(enabled)
            if (playing) {
                view.updateTimelineSeekBarMargins()
            }
        }
    }

    /**
     * This returns the tri-state rating used by likePose and dislikePose. It is null when there is
     * no pose, and is otherwise whatever SequenceSettings stores for the pose.
     */
    fun isPoseLiked() = currentPose?.let { SequenceSettings.getPoseLiked(it.id) }

    fun getPlayer(): MediaPlayer = player

    /**
     * Settings that change the stitched video, such as mirror, subtitles, countdown, pose names
     * and overlay, refetch the URL. Timeline and button settings only update the view.
     */
    fun setMirrorVideo(enabled: Boolean) {
        if (PlaybackUtil.getMirrorVideo() != enabled) {
            PlaybackUtil.setMirrorVideo(enabled)
            requestPlaybackUrl()
            view.updateControls()
        }
    }

    fun setShowPosesOnTimeline(enabled: Boolean) {
        if (PlaybackUtil.getShowPosesOnTimeline() != enabled) {
            PlaybackUtil.setShowPosesOnTimeline(enabled)
            view.updateTimelineVisibility()
        }
    }

    fun setShowSubtitles(value: Boolean) {
        if (PlaybackUtil.getShowSubtitles() != value) {
            PlaybackUtil.setShowSubtitles(value)
            requestPlaybackUrl()
            view.updateControls()
        }
    }

    fun setShowCountdown(value: Boolean) {
        if (PlaybackUtil.getShowCountdown() != value) {
            PlaybackUtil.setShowCountdown(value)
            requestPlaybackUrl()
        }
    }

    fun setShowLikeAndExcludeButtons(value: Boolean) {
        if (PlaybackUtil.getShowLikeAndExcludeButtons() != value) {
            PlaybackUtil.setShowLikeAndExcludeButtons(value)
            view.updateControls()
        }
    }

    fun setDisplayPoseNames(value: Boolean) {
        if (PlaybackUtil.getDisplayPoseNames() != value) {
            PlaybackUtil.setDisplayPoseNames(value)
            requestPlaybackUrl()
        }
    }

    fun setShowOverlay(value: Boolean) {
        if (PlaybackUtil.getShowOverlay() != value) {
            PlaybackUtil.setShowOverlay(value)
            requestPlaybackUrl()
        }
    }

    val canSendFeedback get() = manifest.displayFeedbackButtonOnPlayback && !offline

    fun isSettingEnabled(playlistSettingTypeId: Int) =
        !offline && SequenceSettings.selectorTypeIds.contains(playlistSettingTypeId)

    /**
     * The meditation, running and breathing app types get an empty subtitle.
     */
    val subtitle get() =
        when (App.appType) {
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.yogaSubtitle()
            AppType.HIIT, AppType.BARRE, AppType.SEVEN, AppType.PILATES -> Strings.workoutSubtitle()
            AppType.MEDITATION, AppType.RUNNING, AppType.BREATHING -> ""
        }

    val displayName get() =
        when (App.appType) {
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.yogaDisplayName()
            AppType.HIIT, AppType.BARRE, AppType.SEVEN, AppType.PILATES -> Strings.workoutDisplayName()
            AppType.MEDITATION, AppType.RUNNING, AppType.BREATHING -> ""
        }

    fun isOnline() = !offline

    val hasPoseTimeline get() = manifest.showPosesOnTimeline && sequence.supportsPoseTimeline

    /**
     * Audio balance needs an online session and a playlist with at least one song.
     */
    val hasAudioBalance: Boolean get() {
        val playlist = songsController.playlist
        return sequence.supportsAudioBalance && playlist != null && playlist.songs.isNotEmpty() && !offline
    }

    val canShowOverlay get() = sequence.supportsOverlay && !offline

    val hasMultipleQualities get() = manifest.videoQualities.size > 1 && !offline

    val canShowLikeAndExcludeButtons get() = sequence.supportsLikeAndExcludeButtons

    val canMirrorVideo get() = sequence.supportsMirror && !offline

    val canShowCountdown get() = sequence.supportsCountdown && !offline

    val canDownload get() = manifest.displayOfflinePracticesPage && !offline

    val canDisplayPoseNames get() = sequence.supportsPoseNames && !offline

    val canShowSubtitles get() = sequence.supportsClosedCaptions && !offline

    val canShowTimelineSetting get() = sequence.supportsPoseTimeline && !offline

    /**
     * The timeline is hidden while casting, and also when the session is offline, pose names are
     * not supported or the view built no pose timeline.
     */
    val isTimelineVisible get() = PlaybackUtil.getShowPosesOnTimeline() && hasPoseTimeline && !offline && canDisplayPoseNames && !Cast.isConnected()

    /**
     * The playlist change is requested only if the chosen value differs, and a fetch follows only
     * if the playlist actually changed. onSelected runs in every case.
     */
    fun selectPlaylistSetting(
        playlistSettingTypeId: Int,
        onSelected: () -> Unit,
    ) {
        if (Network.isOffline()) {
            App.showMessage(Strings.playlistSettingsOfflineMessage())
        } else {
            pause()
            val currentValue = SequenceSettings.getSettingValue(playlistSettingTypeId)
            App.showViewController(
                SelectorViewController(playlistSettingTypeId, { selected: Int ->
                    if (selected != currentValue) {
                        songsController.requestPlaylistChange { changed: Boolean ->
                            if (changed) {
                                requestPlaybackUrl()
                            }
                        }
                    }
                    onSelected()
                }),
            )
        }
    }

    fun selectQuality(onSelected: () -> Unit) {
        if (Network.isOffline()) {
            App.showMessage(Strings.videoQualityOfflineMessage())
        } else {
            pause()
            // The current id is captured before the selector opens. A fetch happens only when a
            // different quality is picked.
            val currentQualityId = PlaybackUtil.getVideoQualityId()
            val options =
                manifest.videoQualities.map { quality ->
                    SelectorOption(quality.id, quality.label)
                }
            App.showViewController(
                SelectorViewController(
                    options,
                    { selected: Int ->
                        if (selected != currentQualityId) {
                            PlaybackUtil.setVideoQualityId(selected)
                            requestPlaybackUrl()
                        }
                        onSelected()
                    },
                    currentQualityId,
                    Strings.videoQuality(),
                ),
            )
        }
    }

    fun togglePlaying() {
        if (playing) pause() else play()
    }

    fun stepBackward() {
        stepSequence(false)
    }

    fun getSongsController(): SongsController = songsController

    fun stepForward() {
        stepSequence(true)
    }

    /**
     * This does nothing when streamUrl is null. It cancels the server's stitch for the current
     * URL, pauses, and stores a fresh random id, so any response still in flight is ignored.
     */
    fun requestPlaybackUrl() {
        streamUrl?.let { currentStreamUrl ->
            fetchingUrl = true
            view.showOverlay()
            val fetchId = Random.nextInt()
            Network.send(CancelStitchRequest(currentStreamUrl))
            // This is computed before pause(), because pause() sets playing to false.
            resumeOnFetch = playing || resumeOnFetch
            pause()
            pendingFetchId = fetchId
            val request =
                PlaybackUtil.createPlaybackUrlRequest(
                    sequence,
                    getPlaylistId(),
                    currentTime,
                    // No AirPlay on Android.
                    false,
                )
            Network.sendWithCallback(request) { response: String? ->
                onPlaybackUrlFetched(fetchId, response)
            }
        }
    }

    /**
     * The response string is parsed as JSON. A null response means the fetch failed.
     */
    private fun onPlaybackUrlFetched(
        fetchId: Int,
        response: String?,
    ) {
        // A newer request superseded this one; release the stitch the server prepared for it
        if (fetchId != pendingFetchId) {
            if (response != null) {
                Network.send(CancelStitchRequest(PlaybackUrlResponse.fromJson(response).url))
            }
            return
        }
        pendingFetchId = null
        // On failure, Retry starts a new request with a new id. Exit stops the session.
        if (response == null) {
            fetchingUrl = false
            logEvent("failed_fetch_url")
            App.showAlertDialog(
                message = Strings.playbackUrlFailedMessage(),
                negativeButton =
                    AlertAction(Strings.exitPractice()) {
                        logEvent("failed_fetch_url_exit")
                        finish()
                    },
                positiveButton =
                    AlertAction(Strings.retry()) {
                        logEvent("failed_fetch_url_retry")
                        requestPlaybackUrl()
                    },
            )
        } else {
            val playbackUrlResponse = PlaybackUrlResponse.fromJson(response)
            streamUrl = playbackUrlResponse.url
            // The player opens the stream at currentTime minus the new offset. For example, with
            // offset 300 s and currentTime 312 s, the file starts at 12 s.
            offset = playbackUrlResponse.videoOffsetTime
            player.setFile(CommonUri(streamUrl!!), currentTime - offset)
            if (Cast.isConnected()) {
                // The cast start is clamped to the local player's duration. Readiness is reported
                // at once, without waiting for local preparation.
                Cast.loadWhenConnected(
                    LoadParams(
                        manifest.castContentTitle,
                        streamUrl!!,
                        (currentTime - offset).coerceIn(Duration.ZERO..player.getDuration()),
                    ),
                )
                onPlayerReady()
            } else {
                waitForPlayer()
            }
        }
    }

    private fun waitForPlayer() {
        // This checks every 50 ms until the player is prepared, with no limit on the number of
        // checks.
        if (player.isPrepared) {
            onPlayerReady()
        } else {
            App.runAfter(milliseconds(50)) { waitForPlayer() }
        }
    }

    private fun onPlayerReady() {
        // This clears the fetch state and resumes playback if it was running when the first
        // pending fetch began.
        fetchingUrl = false
        if (resumeOnFetch) {
            play()
            resumeOnFetch = false
        }
        view.updateControls()
        view.hideOverlay()
        logEvent("url_fetched", mapOf("sequenceId" to sequence.sequenceId))
    }
}
