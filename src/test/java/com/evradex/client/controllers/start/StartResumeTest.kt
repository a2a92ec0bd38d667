package com.evradex.client.controllers.start

import android.content.Context
import com.evradex.AppDriver
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartResumeTest {
    @Test
    fun acceptingToResumeThePracticeLeftPartWayLoadsThatPractice() {
        val server = AppDriver.shared
        server.accounts["resume-user"] = StandInServer.Account("resume-user").apply {
            email = "resume-user@example.com"
            practices += StandInServer.Practice("seq-left", "practice-left", 20, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9; proportion = 0.4 }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", "resume-user").commit()
        val driver = AppDriver()
        driver.tap("Yes")
        driver.pass(2000)
        assertTrue(server.received.any { it.endpoint == "practiceEndpoint" && it.params["sequenceId"] == "seq-left" })
        assertTrue(driver.controller<LoadingViewController>() != null || driver.controller<PlaybackViewController>() != null)
        assertTrue(server.received.none { it.endpoint == "recordPracticeFinished" })
    }
}
