package com.evradex.client.controllers.playback

import com.evradex.client.SequenceSettings
import com.evradex.client.resources.Images
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackSettingsTest {
    @Test
    fun saveOfflineChangeTheSettingsAndLikeOrDislikeAPose() {
        val (driver, playback) = startPractice("settings1")
        fun last(endpoint: String) = driver.server.received.last { it.endpoint == endpoint }.params
        val sequenceId = playback.sequence.sequenceId

        // The download button makes the practice available offline: the server prepares its file,
        // the phone downloads it and the practice is kept for offline play.
        driver.tapPicture(playback, Images.download, 0)
        driver.eventually { assertTrue(driver.texts().toString(), "Saved for offline" in driver.texts()) }
        assertTrue(driver.server.received.any { it.endpoint == "offlineUrl" && it.params["sequenceId"] == sequenceId })
        // The alert shows once the download is enqueued; the practice is kept once it has finished.
        driver.eventually { assertTrue(playback.isSavedOffline()) }
        driver.tap("OK")

        // The gear opens the settings; each toggle that changes the video asks for a new stream.
        driver.tapImageButton(-3)
        assertTrue(driver.texts().toString(), "SHOW SUBTITLES" in driver.texts())
        driver.tapBeside("SUBTITLES")
        driver.eventually { assertEquals("true", last("playbackEndpoint")["includeClosedCaptions"]) }
        driver.tapBeside("OVERLAY")
        driver.eventually { assertEquals("false", last("playbackEndpoint")["includeOverlay"]) }
        // The pose names toggle is the first of the seven.
        driver.tapImageButton(-7)
        driver.eventually { assertEquals("false", last("playbackEndpoint")["includePoseNames"]) }
        driver.tap("High")
        driver.tap("Low")
        driver.tap("Select")
        driver.eventually { assertEquals("1", last("playbackEndpoint")["videoQualityId"]) }
        driver.tapBeside("LIKE AND EXCLUDE")
        driver.back()
        driver.pass(2000)

        // Like and dislike appear with their setting: each marks the current pose.
        val pose = playback.getCurrentPose()!!
        driver.tapPicture(playback, Images.like)
        assertTrue(driver.texts().toString(), "${pose.name} liked" in driver.texts())
        assertEquals(true, SequenceSettings.getPoseLiked(pose.id))
        driver.tapPicture(playback, Images.dislike)
        assertEquals(false, SequenceSettings.getPoseLiked(pose.id))
    }
}
