/*
 * Drives a member's offline page through a full download, playback from the saved file and
 * removal. A second test checks on its own that a DownloadTask reports progress for sizes past the
 * Int range. The first test waits on OfflinePractices, where a practice leaves downloadsInProgress
 * and joins offlinePractices once its file is fetched, and it reads the screen to see what the
 * list shows.
 */
package com.evradex.client.controllers.start

import android.app.DownloadManager
import android.net.Uri
import com.evradex.client.OfflinePractices
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.singleton.DownloadTask
import com.evradex.client.singleton.FileSystemHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflinePracticesTest {
    @Test
    fun aPracticeIsDownloadedListedPlayedFromItsFileAndDeleted() {
        val driver = launchMember("offline-user")
        driver.tapTab(StartViewController.pages.indexOf(OfflinePracticesPage))
        assertTrue(driver.texts().toString(), "No downloaded practices yet." in driver.texts())
        driver.tap("Download a practice")
        driver.tap("I agree")
        driver.tap("Yes")
        // The server prepares the practice while the download manager fetches its file.
        driver.eventually { assertTrue(OfflinePractices.offlinePractices.isNotEmpty()) }
        val practice = OfflinePractices.offlinePractices.single()
        val file = FileSystemHelper.getFile(practice.filePath)
        // The expected size is 44 bytes plus 16000 for each of the eight seconds the player
        // reports below.
        assertEquals(44 + 8 * 16000L, file.length())
        assertTrue(OfflinePractices.downloadsInProgress.isEmpty())
        // Listed under the name the server gives it, with the day it was made below.
        val day = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString()
        driver.eventually { assertTrue(driver.texts().toString(), "20 min Pilates" in driver.texts() && day in driver.texts() && driver.texts().none { it.startsWith("Downloading") }) }

        // Played from the file: its eight seconds, not a stream fetched from the server.
        driver.tap("20 min Pilates")
        driver.eventually { assertTrue(driver.controller<PlaybackViewController>()!!.getPlayer().isPrepared) }
        assertEquals(8.0, driver.controller<PlaybackViewController>()!!.getPlayer().getDuration().seconds, 0.1)
        // No playback request reached the server, so the sound came from the downloaded file.
        assertFalse(driver.server.received.any { it.endpoint == "playbackEndpoint" })
        driver.back()
        driver.tap("Exit")
        driver.pass(2000)

        // After leaving playback and exiting, the offline page is reopened; tapping beside the day
        // reaches the row's remove control.
        driver.tapTab(StartViewController.pages.indexOf(OfflinePracticesPage))
        driver.tapBeside(day)
        assertTrue(driver.texts().toString(), "Remove this practice from your device?" in driver.texts())
        driver.tap("Yes")
        assertTrue(OfflinePractices.offlinePractices.isEmpty())
        // Removal deletes the file on disk as well as the list entry.
        assertFalse(file.exists())
        assertTrue(driver.texts().toString(), "No downloaded practices yet." in driver.texts())
    }

    @Test
    fun aDownloadOverTwoGigabytesHalfDoneIsHalfDone() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)!!
        val id = manager.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/media/offline-big.wav")))
        // 3,000,000,000 bytes is above Int.MAX_VALUE (2,147,483,647); with half fetched the
        // progress must still come out as 1,500,000,000 / 3,000,000,000 = 0.5.
        shadowOf(shadowOf(manager).getRequest(id)).apply { totalSize = 3_000_000_000L; bytesSoFar = 1_500_000_000L }
        assertEquals(0.5, DownloadTask(manager, id, "", "offline-big.wav") { _, _ -> }.progress, 1e-9)
    }
}
