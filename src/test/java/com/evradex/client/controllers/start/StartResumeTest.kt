/*
 * Checks that accepting the resume prompt for seq-left asks the server for that practice and
 * records nothing as finished.
 */
package com.evradex.client.controllers.start

import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartResumeTest {
    @Test
    fun acceptingToResumeThePracticeLeftPartWayLoadsThatPractice() {
        val driver = launchReturning("resume-user")
        val server = driver.server
        driver.tap("Yes")
        driver.pass(2000)
        driver.eventually { assertTrue(server.received.any { it.endpoint == "practiceEndpoint" && it.params["sequenceId"] == "seq-left" }) }
        // Either screen may be on top, depending on whether loading has finished by the time this
        // runs.
        assertTrue(driver.controller<LoadingViewController>() != null || driver.controller<PlaybackViewController>() != null)
        assertTrue(server.received.none { it.endpoint == "recordPracticeFinished" })
    }
}
