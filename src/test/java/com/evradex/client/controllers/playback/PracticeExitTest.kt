package com.evradex.client.controllers.playback

import com.evradex.AppDriver
import com.evradex.account.signUp
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PracticeExitTest {
    @Test
    fun aMemberStartsAPracticeThatLoadsIntoPlaybackAndLeavesItThroughTheExitAlert() {
        val driver = AppDriver()
        driver.signUp("practice3@example.com")
        // A membership bought elsewhere; the app refetches its manifest when it comes back to the front.
        driver.server.grantMembership(driver.cred)
        driver.controller.pause().stop()
        driver.controller.restart().resume()
        driver.pass(2000)
        driver.eventually { check(!manifest.displayMembershipOnStartClicked) }
        // The settings drawer open after sign-up hides the start button; back closes it.
        if ("Start practice" !in driver.texts()) driver.back()
        driver.tap("Start practice")
        driver.tap("I agree")
        assertNotNull(driver.controller<LoadingViewController>())
        driver.eventually { assertNotNull(driver.texts().toString(), driver.controller<PlaybackViewController>()) }
        val playback = driver.controller<PlaybackViewController>()
        val practice = driver.server.accounts.getValue(driver.cred).practices.single()
        assertEquals(practice.sequenceId, playback!!.sequence.sequenceId)
        assertEquals(practice.poseIds.size, playback.sequence.poses.size)
        driver.eventually { assertTrue(driver.server.received.any { it.endpoint == "playbackEndpoint" && it.params["sequenceId"] == practice.sequenceId }) }

        // Back asks first; Cancel stays in the practice, Exit ends it and returns to the start.
        driver.back()
        assertTrue(driver.texts().toString(), "Exit this practice?" in driver.texts())
        driver.tap("Cancel")
        assertNotNull(driver.controller<PlaybackViewController>())
        driver.back()
        driver.tap("Exit")
        driver.pass(2000)
        assertEquals(listOf(StartViewController), driver.activity.viewControllers)
        driver.eventually {
            assertTrue(driver.server.received.any { it.endpoint == "recordPracticeFinished" && it.params["sequenceId"] == practice.sequenceId })
            assertTrue(practice.started)
        }

        // Backing out while the next practice's stream is asked for: the stream that comes late is cancelled.
        val asked = driver.server.received.count { it.endpoint == "playbackEndpoint" }
        driver.server.held += "playbackEndpoint"
        driver.tap("Start practice")
        driver.eventually { assertTrue(driver.server.received.count { it.endpoint == "playbackEndpoint" } > asked) }
        driver.back()
        driver.server.held.clear()
        val late = "${driver.server.base}/media/${driver.server.received.last { it.endpoint == "playbackEndpoint" }.params["sequenceId"]}.wav"
        driver.eventually { assertTrue(driver.server.received.any { it.endpoint == "cancelStitch" && it.params["url"] == late }) }
        assertEquals(listOf(StartViewController), driver.activity.viewControllers)
    }
}
