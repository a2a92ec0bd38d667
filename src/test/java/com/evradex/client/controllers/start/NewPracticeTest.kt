package com.evradex.client.controllers.start

import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SelectorViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewPracticeTest {
    @Test
    fun theDialShowsTheManifestLengthTilesOpenTheirSelectorsAndStartChecksTheMembership() {
        // What would end the app on a phone: an exception no thread of it catches.
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val driver = launchSignedIn()
        // The length setting's default in the manifest: 20 minutes.
        driver.eventually { assertTrue(driver.texts().toString(), "20" in driver.texts() && "minutes" in driver.texts()) }
        driver.tap("Beginner")
        assertNotNull(driver.controller<SelectorViewController>())
        assertTrue(driver.texts().toString(), "Choose your level" in driver.texts())
        driver.tap("Intermediate")
        // The user leaves the app from the selector: its pictures of the levels not chosen are let go.
        driver.controller.pause().stop()
        assertEquals(listOf(2 to 22), com.evradex.client.images.keys.filter { it.first == 2 })
        driver.controller.restart().resume()
        driver.pass(2000)
        driver.tap("Select")
        assertEquals(listOf<Any>(StartViewController), driver.activity.viewControllers)
        assertTrue(driver.texts().toString(), "Intermediate" in driver.texts())
        driver.tap("Calm")
        assertTrue(driver.texts().toString(), "Choose your music" in driver.texts())
        driver.back()
        // Unpaid: start leads to the purchase screen; with a membership it goes on to the waiver.
        driver.tap("Start practice")
        assertNotNull(driver.controller<PurchaseViewController>())
        driver.back()
        driver.server.grantMembership(driver.cred)
        com.evradex.client.singleton.App.fetchManifest {}
        driver.pass(2000)
        driver.eventually { check(!com.evradex.client.manifest.displayMembershipOnStartClicked) }
        driver.tap("Start practice")
        assertNotNull(driver.controller<HealthWaiverViewController>())
        // The level picture the server lacks ended nothing.
        assertTrue(crashes.toString(), crashes.isEmpty())
    }
}
