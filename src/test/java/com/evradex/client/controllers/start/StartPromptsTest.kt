/*
 * Checks that a returning user who declines the resume prompt gets the part-way practice recorded
 * as finished on the server. It also checks that the prompt and the loading screen are gone
 * afterwards.
 */
package com.evradex.client.controllers.start

import com.evradex.client.controllers.LoadingViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartPromptsTest {
    @Test
    fun decliningToResumeThePracticeLeftPartWayRecordsItFinished() {
        // A returning user: the app kept the credential of an account with a practice left part-way.
        val driver = launchReturning("prompt-user")
        val server = driver.server
        driver.eventually { assertTrue(driver.texts().toString(), "Pick up where you left off?" in driver.texts()) }
        driver.tap("No")
        driver.pass(2000)
        // Comparing the whole list, rather than using any(), proves there was exactly one
        // recordPracticeFinished request, and that it was for seq-left.
        driver.eventually { assertEquals(listOf("seq-left"), server.received.filter { it.endpoint == "recordPracticeFinished" }.map { it.params["sequenceId"] }) }
        assertNull(driver.controller<LoadingViewController>())
        assertTrue(driver.texts().toString(), "Pick up where you left off?" !in driver.texts())
    }
}
