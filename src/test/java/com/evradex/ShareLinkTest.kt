package com.evradex

import android.content.Context
import com.evradex.client.controllers.LoadingViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {
    @Test
    fun aShareLinkOpenedWhileTheStartScreenIsUpResumesThatSequence() {
        // A returning user whose app kept the credential of an account with a finished practice.
        AppDriver.shared.accounts["share-user"] = StandInServer.Account("share-user").apply {
            email = "share-user@example.com"
            practices += StandInServer.Practice("seq-mine", "practice-mine", 15, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9; proportion = 1.0 }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", "share-user").commit()
        val driver = AppDriver()
        driver.open("https://www.evradex.com/share?sequenceId=seq-mine")
        println("SHARE " + driver.texts())
        driver.tap("Yes")
        driver.pass(2000)
        assertNotNull(driver.controller<LoadingViewController>())
        assertTrue(driver.server.received.toString(), driver.server.received.any { it.endpoint == "practiceEndpoint" && it.params["sequenceId"] == "seq-mine" })
    }
}
