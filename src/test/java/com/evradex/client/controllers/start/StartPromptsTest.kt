package com.evradex.client.controllers.start

import android.content.Context
import com.evradex.AppDriver
import com.evradex.client.controllers.LoadingViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartPromptsTest {
    @Test
    fun decliningToResumeThePracticeLeftPartWayRecordsItFinished() {
        // A returning user: the app kept the credential of an account with a practice left part-way.
        val server = AppDriver.shared
        server.accounts["prompt-user"] = StandInServer.Account("prompt-user").apply {
            email = "prompt-user@example.com"
            practices += StandInServer.Practice("seq-left", "practice-left", 20, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9; proportion = 0.4 }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", "prompt-user").commit()
        val driver = AppDriver()
        assertTrue(driver.texts().toString(), "Pick up where you left off?" in driver.texts())
        driver.tap("No")
        driver.pass(2000)
        assertEquals(listOf("seq-left"), server.received.filter { it.endpoint == "recordPracticeFinished" }.map { it.params["sequenceId"] })
        assertNull(driver.controller<LoadingViewController>())
        assertTrue(driver.texts().toString(), "Pick up where you left off?" !in driver.texts())
    }
}
