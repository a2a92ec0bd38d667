package com.evradex.client.controllers.start

import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.MediaSampleManager
import com.evradex.client.OfflinePractices
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.SequenceLengthsResponse
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.views.start.OfflinePracticesPageView
import com.evradex.client.manifest
import com.evradex.client.withMediaPlayer
import kotlin.math.roundToInt

/** Offline page to view and download practices. */
object OfflinePracticesPage : Page {
    override val view = OfflinePracticesPageView()

    /** Show a prompt to cancel a download in progress. */
    fun showDownloadInProgress(downloadInProgress: OfflinePractices.DownloadInProgress) {
        App.showAlertDialog(
            Strings.cancelDownloadTitle(),
            Strings.cancelDownloadMessage(),
            AlertAction(Strings.noButtonText()) {},
            AlertAction(Strings.yesButtonText()) { removeDownload(downloadInProgress) },
        )
    }

    /** Cancel the download [progress]. */
    private fun removeDownload(progress: OfflinePractices.DownloadInProgress) {
        OfflinePractices.cancelDownload(progress)
        view.refresh()
    }

    /** Prompt to delete [practice] from offline storage. */
    fun showDeleteConfirmation(practice: OfflinePractices.OfflinePractice) {
        App.showAlertDialog(
            Strings.deletePracticeTitle(),
            Strings.deletePracticeMessage(),
            AlertAction(Strings.noButtonText()) {},
            AlertAction(Strings.yesButtonText()) { deleteOfflinePractice(practice) },
        )
    }

    /** Delete [practice] from offline storage. */
    private fun deleteOfflinePractice(practice: OfflinePractices.OfflinePractice) {
        OfflinePractices.deletePractice(practice)
        view.refresh()
    }

    /** Return a copy of [OfflinePractices.downloadsInProgress]. */
    fun getDownloadsInProgress(): List<OfflinePractices.DownloadInProgress> = OfflinePractices.downloadsInProgress.toList()

    /** Return a copy of [OfflinePractices.offlinePractices]. */
    fun getAvailablePractices() = OfflinePractices.offlinePractices.toList()

    /** Return a progress string for [downloadInProgress]; fetching fills the first half, unpacking the second. */
    fun getDownloadProgressText(downloadInProgress: OfflinePractices.DownloadInProgress): String = when {
        // Stitching fills 0–50% and downloading fills 50–100%. For example, stitchProgress 0.4
        // shows 20, and downloadProgress 0.4 shows 70.
        downloadInProgress.stitchProgress < 1 -> {
            Strings.progressText((downloadInProgress.stitchProgress * 50).roundToInt())
        }
        else -> {
            // This branch is reached once stitchProgress is at least 1, so the result never drops
            // below 50.
            Strings.progressText((downloadInProgress.downloadProgress * 50).roundToInt() + 50)
        }
    }

    /** Start playing [practice]. */
    fun startPractice(practice: OfflinePractices.OfflinePractice) {
        // Passing false here differs from openDownloads, which uses the default argument.
        NewPracticePage.navigateWhenReady(false) {
            startPlayback(practice)
        }
    }

    /** Play [practice]. */
    private fun startPlayback(practice: OfflinePractices.OfflinePractice) {
        // Sample players are released before the practice player is obtained.
        MediaSampleManager.releasePlayers()
        withMediaPlayer(video = true, loop = false) { player ->
            playPractice(practice, player)
        }
    }

    /** Play [practice] with [player]. */
    private fun playPractice(practice: OfflinePractices.OfflinePractice, player: MediaPlayer) {
        // The file is set before the playback controller is shown, so the controller receives a
        // player that already has its source.
        player.setFile(CommonUri(practice.filePath))
        App.showViewController(
            PlaybackViewController(
                sequence = practice.sequence,
                playlist = practice.playlist,
                player = player,
                streamUrl = null,
            ),
        )
    }

    /** Start the flow for downloading a new practice. */
    fun openDownloads() {
        NewPracticePage.navigateWhenReady {
            beginDownloadCheck()
        }
    }

    /** Request the list of sequence lengths. */
    private fun requestSequenceLengths(isRetry: Boolean = false) {
        StartViewController.showLoading()
        val selectedIndex = SequenceSettings.length

        // The selected length is read here, before the fetch, so the callback matches against the
        // index the user had chosen when they confirmed.
        SequenceSettings.fetchSequenceLengths { response ->
            handleSequenceLengths(isRetry, selectedIndex, response)
        }
    }

    /** Start downloading the sequence that matches [selectedIndex] based on the [response]. */
    private fun handleSequenceLengths(isRetry: Boolean, selectedIndex: Int, response: SequenceLengthsResponse?) {
        when {
            response == null -> {
                logEvent("null_sequence")
                // Only one retry is made. A second null response shows a message and reloads the
                // manifest instead of trying again.
                if (isRetry) {
                    logEvent("sequence_retry_failed")
                    App.showMessage {
                        App.loadManifest {
                            StartViewController.hideLoading()
                        }
                    }
                } else {
                    logEvent("sequence_retry")
                    // The lengths are requested again before the retry, so the second fetch does
                    // not reuse the state that produced the null response.
                    SequenceSettings.requestSequenceLengths()
                    requestSequenceLengths(isRetry = true)
                }
            }
            // A server error is shown as it was sent. The loading indicator is hidden only after
            // the manifest has reloaded.
            response.error != null -> {
                logEvent("sequence_error", mapOf("message" to response.error))
                App.showAlert(message = response.error) {
                    App.loadManifest {
                        StartViewController.hideLoading()
                    }
                }
            }
            else -> {
                // The key is the length index captured before the request was sent, not the value
                // at response time. If no entry matches, the user gets an alert and nothing is
                // downloaded.
                val sequenceToken = response.lengths.entries.firstOrNull { it.key == selectedIndex }?.value
                if (sequenceToken == null) {
                    logEvent("selected_length_invalid")
                    // The loading indicator is hidden before the alert, because no download
                    // callback will arrive to hide it.
                    StartViewController.hideLoading()
                    App.showAlert(message = Strings.invalidLengthMessage())
                } else {
                    // The loading indicator stays up until the download callback runs
                    // resetAndRefresh.
                    OfflinePractices.createPractice(sequenceToken) { resetAndRefresh() }
                }
            }
        }
    }

    /** Request sequence lengths again, hide the loading indicator and refresh the page. */
    private fun resetAndRefresh() {
        SequenceSettings.requestSequenceLengths()
        StartViewController.hideLoading()
        refresh()
    }

    /** Show a prompt to download another practice if possible. */
    private fun beginDownloadCheck() {
        // The confirmation prompt appears only if runIfBelowLimit calls it back.
        OfflinePractices.runIfBelowLimit(this::showDownloadConfirmation)
    }

    /** Ask the user to confirm downloading a practice. */
    private fun showDownloadConfirmation() {
        App.showAlertDialog(
            message = Strings.downloadPracticeMessage(),
            negativeButton = AlertAction(Strings.cancelButtonText()) {},
            positiveButton = AlertAction(Strings.yesButtonText()) { requestSequenceLengths() },
        )
    }

    override fun refresh() {
        view.refresh()
    }

    override val title: String
        get() = manifest.offlinePracticesPageTitle

    override fun isAvailable(): Boolean = manifest.displayOfflinePracticesPage
}
