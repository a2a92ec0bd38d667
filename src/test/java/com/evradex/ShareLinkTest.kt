/*
 * Checks a share link that carries a sequenceId, opened while a signed-in user is on the start
 * screen. After the user confirms with Yes, the loading screen shows and a practice request for
 * that sequence is sent.
 */
package com.evradex

import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.start.launchSignedIn
import com.evradex.stub.StandInServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {
    @Test
    fun aShareLinkOpenedWhileTheStartScreenIsUpResumesThatSequence() {
        // A returning user with a finished practice logs in.
        val driver = launchSignedIn("share-user") {
            // Marked started with proportion 1.0, this practice counts as finished, and its
            // sequence id, seq-mine, is the one the link names.
            practices += StandInServer.Practice("seq-mine", "practice-mine", 15, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9; proportion = 1.0 }
        }
        driver.open("https://www.evradex.com/share?sequenceId=seq-mine")
        driver.tap("Yes")
        driver.pass(2000)
        assertNotNull(driver.controller<LoadingViewController>())
        driver.eventually { assertTrue(driver.server.received.toString(), driver.server.received.any { it.endpoint == "practiceEndpoint" && it.params["sequenceId"] == "seq-mine" }) }
    }
}
