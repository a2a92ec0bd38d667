package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.CommonUri
import com.evradex.client.manifest
import com.evradex.client.MediaPlayer
import com.evradex.client.MediaSampleManager
import com.evradex.client.Orientation
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.Sequence
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.LoadingView
import com.evradex.client.views.createLoadingView
import com.evradex.client.createMediaPlayer
import com.evradex.client.withMediaPlayer

/**
 * Loads the practice sequence and its playback URL while showing the loading progress.
 *
 * Once the media player is ready, go to the playback view.
 */
class LoadingViewController(private val sequenceId: String?) :
    ViewController(Orientation.PORTRAIT) {
    /**
     * Stays null until the practice response arrives; onBecomeVisible skips the request once it is
     * set, so the practice request is never sent twice.
     */
    private var sequence: Sequence? = null

    private var playlist: Playlist? = null

    private var sequenceStartTime: Duration = Duration.ZERO

    private var playbackStart: Duration = Duration.ZERO

    private var playbackUrl: String? = null

    private var mediaPlayer: MediaPlayer? = null

    /** Displayed loading progress, from 0.01 up to 1. */
    private var progress: Double = 0.01

    /** Set once the practice request has been sent. */
    private var practiceRequested: Boolean = false

    /** True if prematurely exited from this screen. */
    private var backedOut: Boolean = false
    private fun isDone() = playbackViewShown || backedOut

    /** Set to true once playback view has been shown. */
    private var playbackViewShown: Boolean = false

    private var started = false

    private val view: LoadingView = createLoadingView(
        controller = this,
        initialMessage = manifest.loadingMessages.getOrNull(index = 0) ?: "",
        initialProportion = progress,
    )

    override fun createView() = view

    companion object {
        val pollInterval: Duration = Duration(0.5)
    }

    init {
        MediaSampleManager.releasePlayers()

        // Count how often the loading screen has been shown
        val numLoadingViews = UserPrefs.getInt(key = Key.LoadingNumViews) ?: 0
        UserPrefs.setInt(key = Key.LoadingNumViews, value = numLoadingViews + 1)
    }

    /**
     * Fetch the practice sequence from the API.
     * This contains sequence information and playlist.
     */
    private fun fetchPractice(sequenceId: String?, sequenceToken: String?) {
        val practiceRequest = PracticeRequest(
            sequenceId = sequenceId,
            sequenceToken = sequenceToken,
            playlistSettings = SequenceSettings.settingValues,
            forOffline = false,
        )

        Network.sendWithCallback(
            request = practiceRequest,
            callback = ::practiceRequestCallback,
        )

        practiceRequested = true
    }

    /** Update the view while waiting for network and download. */
    private fun updateLoading() {
        if (isDone()) return

        val mediaPlayer = mediaPlayer

        // Loading continues until both the URL is known and the player reports prepared; either
        // missing keeps the poll loop going.
        if (playbackUrl == null || mediaPlayer?.isPrepared != true) { // Currently loading
            // A player that ended before ever becoming prepared is replaced by a foreground player
            // and given the same URL again, instead of waiting forever.
            if (mediaPlayer != null && playbackUrl != null && mediaPlayer.isEnded) {
                logInfo("non_background_player_fallback")
                mediaPlayer.stop()
                this.mediaPlayer = createMediaPlayer(video = true, loop = false)
                startPlayback()
            } else {
                // Update progress
                val target = when {
                    !practiceRequested -> .20

                    sequence == null -> .70

                    playbackUrl == null -> .90

                    else -> .95
                }

                // Each poll closes a tenth of the gap to the current target, so the bar slows as
                // it nears it and never passes it. Example: at 0.01 with target 0.20, one poll
                // moves it to 0.029.
                val delta = (target - progress) * .10

                progress += delta
                view.setProportion(progress)
            }

            // Continue loading
            App.runAfter(duration = pollInterval) { updateLoading() }
        } else {
            // Finished loading
            view.setProportion(1.0)

            logEvent(
                event = "sequence_loaded",
                params = mapOf("sequenceId" to sequence!!.sequenceId),
            )

            // Show playback after one more poll interval
            App.runAfter(duration = pollInterval) { showPlaybackView() }
        }
    }

    private fun showPlaybackView() {
        // If backed out, do nothing.
        if (backedOut) return

        // Marked before navigating so that polling, message swaps and late callbacks all stop
        // through isDone.
        playbackViewShown = true
        App.showViewController(
            PlaybackViewController(
                sequence = sequence!!,
                playlist = playlist,
                player = mediaPlayer!!,
                streamUrl = playbackUrl!!,
                currentTime = sequenceStartTime,
                offset = playbackStart,
            ),
        )
    }

    private fun showLoadingMessage(message: String) {
        // Message swaps are scheduled up front, so ones that fire after leaving this screen are
        // dropped here.
        if (!isDone()) {
            view.setMessage(message)
        }
    }

    /** Look up the sequence token for the selected length. */
    private fun fetchSequence(
        isRetry: Boolean = false,
        callback: (sequenceToken: String) -> Unit,
    ) {
        val selectedLength = SequenceSettings.length
        SequenceSettings.fetchSequenceLengths { sequenceLengths ->
            if (sequenceLengths == null) {
                logInfo("null_sequence")
                // A missing length list is retried once after asking for the lengths again; a
                // second failure shows the network error and returns to the previous screen.
                if (isRetry) {
                    logInfo("sequence_retry_failed")
                    App.showMessage {
                        onBackPressed()
                        App.loadManifest { /* Do nothing */ }
                    }
                } else {
                    logInfo("sequence_retry")
                    SequenceSettings.requestSequenceLengths()
                    fetchSequence(isRetry = true, callback = callback)
                }
                return@fetchSequenceLengths
            }

            if (sequenceLengths.error == null) {
                // The token is the one stored under the currently selected length; if no length
                // matches, the user is told the length is invalid and sent back.
                val sequenceToken = sequenceLengths.lengths.entries.firstOrNull {
                    it.key == selectedLength
                }?.value

                if (sequenceToken == null) {
                    logInfo("selected_length_invalid")
                    App.showMessage(message = Strings.invalidLengthMessage()) { onBackPressed() }
                } else {
                    callback(sequenceToken)
                }
            } else {
                logEvent(
                    event = "sequence_error",
                    params = mapOf("message" to sequenceLengths.error),
                )
                App.showMessage(message = sequenceLengths.error) {
                    onBackPressed()
                    App.loadManifest { /* Do nothing */ }
                }
            }
        }
    }

    private fun practiceRequestCallback(response: String?) {
        // Late responses after leaving or after showing playback are ignored.
        if (isDone()) return

        if (response == null) {
            App.showMessage { onBackPressed() }
            return
        }

        val practiceResponse = PracticeResponse.fromJson(response)
        sequence = practiceResponse.sequence

        playlist = practiceResponse.playlist
        sequenceStartTime = practiceResponse.sequenceStartTime ?: Duration.ZERO

        // Read before any null check, so the parsed response must always include a sequence.
        App.cacheFile(url = "/play", hash = sequence!!.sequenceId)

        // Get the playback URL
        withMediaPlayer(video = true, loop = false, ::requestPlaybackUrl)

        logEvent(event = "sequence_fetched", params = mapOf("sequenceId" to sequence!!.sequenceId))
    }

    private fun requestPlaybackUrl(mediaPlayer: MediaPlayer) {
        // A player that comes after backing out is released at once, and no URL is asked for.
        if (backedOut) return mediaPlayer.stop()
        this.mediaPlayer = mediaPlayer

        val playbackRequest = PlaybackUtil.createPlaybackUrlRequest(
            sequence = sequence!!,
            playlistId = playlist?.id,
            videoOffsetTime = sequenceStartTime,
            // No AirPlay on Android.
            airplay = false,
        )

        Network.sendWithCallback(
            request = playbackRequest,
            callback = ::handlePlaybackUrl,
        )
    }

    private fun handlePlaybackUrl(response: String?) {
        // After backing out, a late URL is not loaded: its stitch is cancelled.
        if (backedOut) {
            response?.let { Network.send(CancelStitchRequest(PlaybackUrlResponse.fromJson(it).url)) }
            return
        }
        if (response == null) {
            logEvent(
                event = "playback_url_failed",
                params = mapOf("sequenceId" to sequence!!.sequenceId, "playlistId" to playlist?.id),
            )
            App.showMessage {
                onBackPressed()
            }
        } else {
            val res = PlaybackUrlResponse.fromJson(response)
            playbackStart = res.videoOffsetTime
            playbackUrl = res.url
            logEvent(
                event = "playback_url_fetched",
                params = mapOf("sequenceId" to sequence!!.sequenceId, "playlistId" to playlist?.id),
            )
            startPlayback()
        }
    }

    private fun startPlayback() {
        mediaPlayer!!.setFile(
            file = CommonUri(playbackUrl!!),
            seekTime = maxOf(Duration.ZERO, sequenceStartTime - playbackStart),
        )
    }

    override fun onBackPressed() {
        if (!isDone()) {
            // Set first so that pending callbacks and scheduled work see isDone and stop.
            backedOut = true
            logInfo("backed_out_of_loading_screen")
            // If a playback URL was already issued, the server is told to cancel that stitch; the
            // player made for this screen is released.
            playbackUrl?.let {
                Network.send(CancelStitchRequest(it))
            }
            mediaPlayer?.stop()
            App.navigateTo(StartViewController::class)
        }
    }

    /** Schedule the message changes and start loading. */
    override fun onBecomeVisible() {
        // A second visit would otherwise send the practice request again.
        if (sequence != null) return

        if (!started) {
            started = true
            val messageCount = manifest.loadingMessages.size
            // Message 0 is already shown by the view, so scheduling starts from index 1, each
            // message at its own manifest delay.
            for (messageIndex in 1 until messageCount) {
                val message = manifest.loadingMessages[messageIndex]
                App.runAfter(
                    duration = manifest.loadingMessageStartTimes[messageIndex],
                ) { showLoadingMessage(message = message) }
            }

            // Polling starts before any request so that progress moves toward the 0.20 target
            // right away.
            updateLoading()

            // Without a sequence id, a token for the selected length is looked up first and the
            // practice request is sent with that token.
            if (sequenceId == null) {
                fetchSequence { sequenceToken ->
                    fetchPractice(sequenceId = null, sequenceToken = sequenceToken)
                }
            } else {
                fetchPractice(sequenceId = sequenceId, sequenceToken = null)
            }
        }
    }
}
