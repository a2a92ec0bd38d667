package com.evradex

import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManifestAlertTest {
    @Test
    fun aManifestAlertShowsTheMessageScreenInsteadOfTheStartScreen() {
        // AppDriver's constructor waits until some text is on screen, so these checks run on a
        // settled launch.
        val driver = AppDriver(server = StandInServer().apply { requiredUpdateMessage = "Please update the app." })
        assertNotNull(driver.controller<MessageViewController>())
        assertNull(driver.controller<StartViewController>())
        // The texts on screen are the failure message, so a failing run shows what was shown
        // instead.
        assertTrue(driver.texts().toString(), "Please update the app." in driver.texts())
    }
}
