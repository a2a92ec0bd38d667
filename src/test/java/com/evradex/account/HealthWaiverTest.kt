package com.evradex.account

import com.evradex.AppDriver
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.manifest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HealthWaiverTest {
    @Test
    fun aMemberStartingAPracticeAcceptsTheWaiverOnceAndThePracticeLoads() {
        val driver = AppDriver()
        // A membership bought elsewhere; the app learns of it from the manifest it loads on coming back.
        driver.server.grantMembership(driver.cred)
        driver.leaveAndReturn()
        driver.signUp("member@example.com")
        // The manifest stops asking for membership on start once the granted membership reaches
        // the app.
        driver.eventually { check(!manifest.displayMembershipOnStartClicked) }
        driver.tap("Start practice")
        assertNotNull(driver.controller<HealthWaiverViewController>())
        driver.tap("I agree")
        driver.pass(2000)
        assertNull(driver.controller<HealthWaiverViewController>())
        // The flag is read from the class itself, so it outlives the closed screen.
        assertTrue(HealthWaiverViewController.hasAcceptedWaiver)
        driver.eventually { assertTrue(driver.server.received.any { it.endpoint == "practiceEndpoint" }) }
    }
}
