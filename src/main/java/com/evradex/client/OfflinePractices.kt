/*
 * Downloads practice videos that the server stitches, keeps them for offline playback, and tracks
 * both unfinished downloads and finished practices. Both lists live in memory and are written to
 * UserPrefs as JSON on every change; they are read back when the object is first initialised.
 * Starting a download sends a practice request, then an offline-URL request, then enqueues the
 * file download and polls the server's stitch progress. Once stitching reaches 1.0, the download's
 * own progress is polled until the completion callback moves the entry from the in-progress list
 * to the finished list. Entries are matched by URL internally and by sequenceId from outside
 * callers.
 */
package com.evradex.client

import com.evradex.Callback
import com.evradex.Duration
import com.evradex.json
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.OfflineUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.Sequence
import com.evradex.client.api.StitchProgressRequest
import com.evradex.client.api.StitchProgressResponse
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.start.OfflinePracticesPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.FileSystem
import com.evradex.client.singleton.FileSystemHelper
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.UserPrefs
import kotlinx.serialization.Serializable

object OfflinePractices : LogEmitter {
    /**
     * A relative folder holding one file per practice, named "<sequenceId>.mp4". The orphan sweep
     * in init relies on this naming.
     */
    private val directory = "offlinePractices"
    /**
     * One-second delay shared by every polling and retry loop below.
     */
    private val retryDelay = Duration.secondsOf(1)

    /**
     * A download is identified by url. stitchProgress and downloadProgress are fractions where 1.0
     * means complete. downloadId is the handle returned by FileSystemHelper.enqueueDownload, and
     * it is replaced whenever the download is restarted.
     */
    @Serializable
    data class DownloadInProgress(
        val sequence: Sequence,
        val playlist: Playlist?,
        val stitchProgress: Double,
        val downloadProgress: Double,
        val downloadId: Long,
        val url: String,
        val primaryText: String,
        val secondaryText: String
    )

    /**
     * filePath is the path passed to the download's completion callback, so it is the file that
     * deletePractice removes.
     */
    @Serializable
    data class OfflinePractice(
        val sequence: Sequence,
        val playlist: Playlist?,
        val filePath: String,
        val primaryText: String,
        val secondaryText: String
    )

    /**
     * Both lists are replaced, never mutated. Only saveDownloadsInProgress and savePractices
     * assign them, and each of those also persists the new value.
     */
    var downloadsInProgress: List<DownloadInProgress>
        private set
    var offlinePractices: List<OfflinePractice>
        private set

    init {
        // A missing key, or JSON that decodes to null, both leave an empty list.
        val downloadsJson = UserPrefs.getString(Key.OfflineDownloadsInProgress)
        downloadsInProgress =
            downloadsJson?.let { json.decodeFromString<List<DownloadInProgress>?>(it) }
                ?: listOf()

        val offlinePracticesJson = UserPrefs.getString(Key.OfflinePractices)
        offlinePractices = offlinePracticesJson?.let {
            json.decodeFromString<List<OfflinePractice>?>(it)
        } ?: listOf()

        // Any exception is swallowed so that initialisation carries on.
        try {
            FileSystem.createDirectory(directory)
        } catch (e: Exception) {
        }

        try {
            // Deletes every file whose name does not match a finished practice. For example,
            // "offlinePractices/abc.mp4" becomes "abc" and is kept only if some practice has
            // sequenceId "abc".
            FileSystem.listFiles(directory).forEach { filePath ->
                val filename = filePath.substringAfterLast("/").substringBeforeLast(".mp4")
                if (offlinePractices.any { it.sequence.sequenceId == filename })
                    return@forEach

                FileSystem.deleteFile("$directory/$filename.mp4")
                logInfo("deleted_orphaned_practice")
            }
        } catch (e: Exception) {
            // A failed listing is only logged; the lists loaded above are unaffected.
            logEvent(
                "failed_orphaned_mp4_check",
                mapOf("message" to e.message)
            )
        }

        // Each saved download is re-enqueued so that a new completion callback is attached, and
        // stitch polling resumes, which later leads into download-progress polling.
        downloadsInProgress.forEach {
            restartDownload(it)

            // Check if we're still waiting for stitch to finish
            awaitStitch(it.url)
        }
    }

    private fun addDownloadInProgress(download: DownloadInProgress) {
        saveDownloadsInProgress(downloadsInProgress.plus(download))
        OfflinePracticesPage.refresh()
    }

    private fun addOfflinePractice(offlinePractice: OfflinePractice) {
        savePractices(offlinePractices.plus(offlinePractice))
        OfflinePracticesPage.refresh()
    }

    /**
     * Called from the enqueueDownload completion callback. The result is an error alert, a
     * too-small-file alert, or promotion of the entry to a finished practice.
     */
    private fun onDownloadFinished(url: String, filePath: String, e: Error?) {
        logInfo("download_finished")
        // A download removed before its finish callback is ignored.
        val download = downloadsInProgress.firstOrNull { it.url == url } ?: return

        if (e != null) {
            logInfo("download_failed")
            removeDownloadInProgress(url)
            showDownloadError(e)
            return
        }

        val fileSize = FileSystem.getFileSize(filePath)

        // The threshold is 100 × 1024 = 102400 bytes. A smaller file is rejected without being
        // deleted here; because no practice then matches its name, the next startup sweep removes
        // it.
        if (fileSize < 100 * 1024) {
            logInfo("download_file_too_small")
            removeDownloadInProgress(url)

            showDownloadError(Error("Download failed due to non-mp4 file being saved"))

            return
        }

        logInfo("download_success")
        // The entry is removed before it is added, so a sequence never appears in both lists after
        // this returns.
        removeDownloadInProgress(url)
        addOfflinePractice(
            OfflinePractice(
                sequence = download.sequence,
                playlist = download.playlist,
                filePath = filePath,
                primaryText = download.primaryText,
                secondaryText = download.secondaryText
            )
        )
    }

    private fun removeDownloadInProgress(url: String) {
        saveDownloadsInProgress(downloadsInProgress.filter { it.url != url })
        OfflinePracticesPage.refresh()
    }

    private fun removeOfflinePractice(practice: OfflinePractice) {
        savePractices(offlinePractices.minus(practice))
        OfflinePracticesPage.refresh()
    }

    private fun saveDownloadsInProgress(value: List<DownloadInProgress>) {
        downloadsInProgress = value
        UserPrefs.setString(
            Key.OfflineDownloadsInProgress,
            json.encodeToString(value)
        )
    }

    private fun savePractices(value: List<OfflinePractice>) {
        offlinePractices = value
        UserPrefs.setString(
            Key.OfflinePractices,
            json.encodeToString(value)
        )
    }

    /**
     * Only downloadId changes; the progress values and the destination path (from sequenceId) stay
     * the same. The entry is matched by url.
     */
    private fun restartDownload(download: DownloadInProgress) {
        FileSystem.cancelDownload(download.downloadId)

        val newDownloadId = startDownloadTask(download.url, download.sequence.sequenceId)

        saveDownloadsInProgress(downloadsInProgress.map {
            if (it.url == download.url) it.copy(downloadId = newDownloadId) else it
        })
    }

    private fun updateDownloadProgress(url: String, downloadProgress: Double) {
        saveDownloadsInProgress(downloadsInProgress.map {
            if (it.url == url) it.copy(downloadProgress = downloadProgress) else it
        })
        OfflinePracticesPage.refresh()
    }

    /**
     * Polls once per retryDelay while the entry exists. A null task status ends polling silently.
     * A progress of 0.4 is saved and polled again; a progress of 1.0 is saved and polling stops,
     * leaving completion to the callback.
     */
    private fun checkDownloadProgress(url: String) {
        val download = downloadsInProgress.firstOrNull { it.url == url } ?: return

        // Don't poll while the trial is active; retry later
        if (App.isTrialActive) {
            App.runAfter(duration = retryDelay) { checkDownloadProgress(url) }
            return
        }

        val downloadStatus = FileSystem.getDownloadTask(download.downloadId)

        if (downloadStatus != null) {
            val progress = downloadStatus.progress
            // A negative value is treated as a failed task.
            if (progress < 0) {
                // Negative progress: drop the download without showing an error
                removeDownloadInProgress(url)
            } else {
                updateDownloadProgress(url, progress)

                if (progress < 1) {
                    App.runAfter(duration = retryDelay) { checkDownloadProgress(url) }
                }
            }
        }
    }

    private fun updateStitchProgress(url: String, stitchProgress: Double) {
        saveDownloadsInProgress(downloadsInProgress.map {
            if (it.url == url) it.copy(stitchProgress = stitchProgress) else it
        })
        OfflinePracticesPage.refresh()
    }

    /**
     * Download polling only starts after stitching completes, and only if the entry and its task
     * still exist.
     */
    private fun awaitStitch(url: String) {
        pollStitchProgress(url) {
            logInfo("stitch_finished")

            // Stitch finished
            val download = downloadsInProgress.firstOrNull { it.url == url }
            if (download != null) {
                val downloadStatus = FileSystem.getDownloadTask(download.downloadId)

                if (downloadStatus != null) {
                    if (App.platform == Platform.ANDROID && !App.isTrialActive) {
                        // On Android, restart the download if it hasn't made any progress yet
                        if (downloadStatus.progress == 0.0) {
                            restartDownload(download)
                        }
                    }

                    // Poll the download's progress
                    checkDownloadProgress(download.url)
                }
            }
        }
    }

    /**
     * Re-schedules itself through App.runAfter rather than looping, and stops on its own once
     * cancelDownload or another removal drops the url from downloadsInProgress.
     */
    private fun pollStitchProgress(url: String, onSuccess: Callback) {
        // Stop if the download is no longer in progress
        if (downloadsInProgress.none { it.url == url }) return

        // Don't poll while the trial is active; retry later
        if (App.isTrialActive) {
            App.runAfter(duration = retryDelay) { pollStitchProgress(url, onSuccess) }
            return
        }

        Network.sendWithCallback(StitchProgressRequest(url)) {
            if (it == null) {
                // Network failure, so retry
                logInfo("stitch_progress_network_failure")
                App.runAfter(duration = retryDelay) { pollStitchProgress(url, onSuccess) }
                return@sendWithCallback
            }

            val response = StitchProgressResponse.fromJson(it)
            if (response.error != null) {
                // The url is looked up again after the delay, so a download cancelled in the
                // meantime produces no alert. The server's error text becomes the alert message.
                App.runAfter(duration = Duration.secondsOf(1)) {
                    val download = downloadsInProgress.firstOrNull { it.url == url }
                    if (download != null) {
                        FileSystem.cancelDownload(download.downloadId)
                        removeDownloadInProgress(url)

                        logInfo("stitch_progress_failed")
                        showDownloadError(Error(response.error), response.error)
                    }
                }

                return@sendWithCallback
            }

            // For example, 0.6 is stored and polled again after retryDelay, while 1.0 is stored
            // and triggers onSuccess exactly once.
            updateStitchProgress(url, response.completedProportion)

            if (response.completedProportion < 1.0) {
                App.runAfter(duration = retryDelay) { pollStitchProgress(url, onSuccess) }
            } else {
                onSuccess()
            }
        }
    }

    /**
     * A failure to delete the file is only logged; the entry is removed from the list either way.
     */
    fun deletePractice(practice: OfflinePractice) {
        logInfo("practice_removed")
        try {
            FileSystem.deleteFile(practice.filePath)
        } catch (e: Exception) {
            logError(
                "failed_delete_offline_file",
                mapOf("message" to e.message)
            )
        }
        removeOfflinePractice(practice)
    }

    fun cancelDownload(download: DownloadInProgress) {
        // The guard matches by sequenceId, but removal below matches by url.
        if (!isDownloading(download.sequence.sequenceId)) return

        // Once stitching has reached 1.0, no cancel request goes to the server; only the local
        // task is cancelled.
        if (download.stitchProgress < 1.0) {
            // Only cancel the stitch on the server while it hasn't finished
            Network.send(CancelStitchRequest(download.url))
        }

        FileSystem.cancelDownload(download.downloadId)
        removeDownloadInProgress(download.url)
    }

    /**
     * The message parameter, when given, replaces the default alert text, while the log always
     * records error.message.
     */
    private fun showDownloadError(error: Error, message: String? = null) {
        logError(
            "failed_to_download_practice",
            mapOf("message" to error.message)
        )
        App.showAlert(
            title = Strings.downloadErrorTitle(),
            message = message ?: Strings.downloadErrorMessage()
        )
    }

    /**
     * Public callers pass exactly one of sequenceId or sequenceToken. onPracticeFetched is called
     * once on each of the three paths shown: before the alert on either network failure, and after
     * the download is registered on success.
     */
    private fun requestPractice(
        sequenceId: String?,
        sequenceToken: String?,
        onPracticeFetched: Callback
    ) {
        Network.sendWithCallback(
            PracticeRequest(
                sequenceId = sequenceId,
                sequenceToken = sequenceToken,
                playlistSettings = SequenceSettings.settingValues,
                forOffline = true
            )
        ) { practiceResponseJson ->
            if (practiceResponseJson == null) {
                onPracticeFetched()
                showDownloadError(Error("Failed to fetch practice"))
                return@sendWithCallback
            }
            val practiceResponse = PracticeResponse.fromJson(practiceResponseJson)
            val request = PlaybackUtil.createOfflineUrlRequest(
                sequenceId = practiceResponse.sequence.sequenceId,
                playlistId = practiceResponse.playlist?.id
            )
            Network.sendWithCallback(request) deferredResponse@{ offlineUrlJson ->
                if (offlineUrlJson == null) {
                    onPracticeFetched()
                    showDownloadError(Error("Failed to fetch offline practice"))
                    return@deferredResponse
                }
                val offlineUrlResponse = OfflineUrlResponse.fromJson(offlineUrlJson)

                // The file download is enqueued immediately, before stitching completes; its
                // progress is only polled once awaitStitch sees the stitch finish.
                val downloadId = startDownloadTask(
                    url = offlineUrlResponse.url,
                    sequenceId = practiceResponse.sequence.sequenceId
                )
                val download = DownloadInProgress(
                    sequence = practiceResponse.sequence,
                    playlist = practiceResponse.playlist,
                    stitchProgress = 0.0,
                    downloadProgress = 0.0,
                    downloadId = downloadId,
                    url = offlineUrlResponse.url,
                    primaryText = offlineUrlResponse.primaryText,
                    secondaryText = offlineUrlResponse.secondaryText
                )
                logInfo("download_wait_begin")
                // This must come before awaitStitch, because pollStitchProgress returns at once if
                // no entry has this url.
                addDownloadInProgress(download)
                awaitStitch(download.url)
                onPracticeFetched()
            }
        }
    }

    fun startDownload(sequenceId: String, onPracticeFetched: Callback) {
        logInfo("download_start")
        requestPractice(
            sequenceId = sequenceId,
            sequenceToken = null,
            onPracticeFetched = onPracticeFetched
        )
    }

    /**
     * url is captured so that the completion callback can find its entry. The destination path
     * matches the naming that the init sweep checks.
     */
    private fun startDownloadTask(url: String, sequenceId: String): Long = FileSystemHelper.enqueueDownload(
        url = url,
        destinationPath = "$directory/$sequenceId.mp4",
        onComplete = { filePath, error ->
            onDownloadFinished(url = url, filePath = filePath, e = error)
        }
    )

    fun createPractice(sequenceToken: String, onPracticeFetched: Callback) {
        logInfo("create_start")
        requestPractice(
            sequenceId = null,
            sequenceToken = sequenceToken,
            onPracticeFetched = onPracticeFetched
        )
    }

    fun isDownloading(sequenceId: String) = downloadsInProgress.any { it.sequence.sequenceId == sequenceId }

    fun hasOfflinePractice(sequenceId: String) = offlinePractices.any { it.sequence.sequenceId == sequenceId }

    /**
     * forEach walks the list as it was at the call. Each removal assigns a new list, so the walk
     * still visits every original entry.
     */
    fun deleteAll() {
        downloadsInProgress.forEach { download ->
            cancelDownload(download)
        }
        offlinePractices.forEach { practice ->
            deletePractice(practice)
        }
    }

    /**
     * Counts only downloads in progress, not finished practices. For example, with a limit of 3
     * and 3 downloads running, the alert is shown and action is not run.
     */
    fun runIfBelowLimit(action: Callback) {
        if (downloadsInProgress.size < manifest.maxConcurrentPracticeDownloads) {
            action()
        } else {
            App.showAlert(
                message = Strings.maxDownloadsMessage()
            )
        }
    }
}
