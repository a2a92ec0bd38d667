package com.evradex.client.controllers.playback

import com.evradex.client.widget.CastButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackControlsTest {
    @Test
    fun playPauseSeekOnTheTimelineSkipASongAndSendFeedback() {
        val (driver, playback) = startPractice("controls1")
        fun last(endpoint: String) = driver.server.received.last { it.endpoint == endpoint }.params
        // With no Cast device the Cast button stays hidden and the practice plays on the phone.
        assertFalse(playback.views().filterIsInstance<CastButton>().single().isShown)

        // The first tap on the video's panel starts playing; the controls then hide, a tap on the video shows them.
        driver.tap("CANCEL")
        driver.eventually { assertTrue(playback.isPlaying() && playback.getPlayer().isPlaying) }
        driver.tapVideo(playback)
        driver.tapImageButton(-4)
        assertFalse(playback.isPlaying() || playback.getPlayer().isPlaying)

        // A pose on the timeline seeks to its start: the stream for that time comes from the server.
        driver.tap("Roll Up")
        driver.pass(2000)
        val rollUp = playback.sequence.poseTimes[1].seconds
        driver.eventually {
            assertEquals(rollUp, playback.getCurrentTime().seconds, 0.5)
            assertEquals(rollUp, last("playbackEndpoint").getValue("videoOffsetTime").toDouble(), 0.01)
        }
        // Two poses tapped in turn while the first one's stream is slow to come: the second asks for its own.
        driver.server.held += "playbackEndpoint"
        driver.tap(playback.sequence.poses[2].name!!)
        driver.tap(playback.sequence.poses[3].name!!)
        driver.server.held.clear()
        val fourth = playback.sequence.poseTimes[3].seconds
        driver.eventually { assertEquals(fourth, last("playbackEndpoint").getValue("videoOffsetTime").toDouble(), 0.01) }

        // Skipping the song gives it a thumbs down and asks for a new playlist.
        driver.tapImageButton(-8)
        driver.pass(2000)
        driver.eventually {
            assertEquals("THUMBS_DOWN", last("setSongFeedback")["feedback"])
            assertEquals("SKIP", last("regenPlaylist")["regenType"])
        }

        // The feedback button opens the feedback message; its text goes to the server.
        driver.tapImageButton(-1)
        assertTrue(driver.texts().toString(), "How was your practice?" in driver.texts())
        driver.type("Lovely flow")
        driver.tap("SUBMIT")
        driver.pass(1000)
        driver.eventually {
            assertEquals("Lovely flow", last("recordFeedback")["text"])
            assertEquals(playback.sequence.sequenceId, last("recordFeedback")["sequenceId"])
        }
    }
}
