package com.evradex.client.controllers.start

import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.resources.Images
import com.evradex.client.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        // A selector whose options all fall in groups opens on the group list, with no song credit or skip button over it.
        com.evradex.client.singleton.App.showViewController(SelectorViewController(listOf(
            SelectorOption(1, "Slow", "Soft", hasSongAttribution = true), SelectorOption(2, "Fast", "Loud", hasSongAttribution = true)), {}, 1))
        driver.pass()
        assertTrue(driver.texts().toString(), "Soft" in driver.texts())
        assertTrue(driver.views().filterIsInstance<ImageButton>()
            .none { it.drawable?.let { d -> shadowOf(d).createdFromResId } == Images.attributionSkipButton.resourceId })
    }
}
