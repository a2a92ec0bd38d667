/*
 * Checks that, with no cast device, a member's practice plays on the local player. The chosen
 * playlist setting is sent with the practice request, and the playback request says chromecast
 * false. The player plays, pauses and seeks, and a second player that failed on a bad source is
 * not left ended once it gets a playable file.
 */
package com.evradex.client

import com.evradex.AppDriver
import com.evradex.Duration
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PracticePlaybackTest {
    @Test
    fun aPracticeWithTheChosenSettingsPlaysLocallyWithNoCastDevice() {
        val driver = AppDriver()
        driver.server.grantMembership(driver.cred)
        App.fetchManifest { }
        driver.pass(2000)
        driver.eventually { check(!manifest.displayMembershipOnStartClicked) }
        assertEquals(CastState.NO_DEVICES_AVAILABLE, Cast.castState)

        // Type 3 is a playlist setting, so it goes with the practice request as playlistSettings.
        SequenceSettings.updateSetting(3, 32)
        driver.pass(1000)
        NewPracticePage.startPracticeClicked()
        driver.pass()
        // The waiver shows only when not yet accepted, so it is tapped only if its text is on
        // screen.
        if (Strings.agree in driver.texts()) driver.tap(Strings.agree)
        driver.eventually { assertNotNull(driver.texts().toString(), driver.controller<PlaybackViewController>()) }
        val playback = driver.controller<PlaybackViewController>()!!
        // The setting is sent as JSON keyed by type: type 3 with value 32.
        assertEquals("""{"3":32}""", driver.server.received.last { it.endpoint == "practiceEndpoint" }.params["playlistSettings"])

        // The local player has the stand-in's stream: it plays, pauses and seeks.
        val player = playback.getPlayer()
        driver.eventually {
            assertEquals("false", driver.server.received.last { it.endpoint == "playbackEndpoint" }.params["chromecast"])
            assertTrue(player.isPrepared)
        }
        playback.play()
        driver.pass(300)
        driver.eventually { assertTrue(player.isPlaying) }
        playback.pause()
        driver.pass(300)
        driver.eventually { assertFalse(player.isPlaying) }
        player.seekTo(Duration.secondsOf(1))
        driver.pass(300)
        // The position may differ from 1 second by up to 0.1.
        driver.eventually { assertEquals(1.0, player.position.seconds, 0.1) }

        // A player whose source failed (it went idle) is not ended once it is given a playable file.
        val other = createMediaPlayer(video = false, loop = false)
        // A file that is not media fails and leaves the player ended.
        other.setFile(CommonUri("${driver.server.base}/not-media"))
        driver.eventually { assertTrue(other.isEnded) }
        other.setFile(CommonUri("${driver.server.base}/media/other.wav"))
        driver.eventually { assertTrue(other.isPrepared) }
        // The ended state left from the failed source must be cleared by the new file.
        assertFalse(other.isEnded)
        other.stop()

        assertEquals(CastState.NO_DEVICES_AVAILABLE, Cast.castState)
    }
}
