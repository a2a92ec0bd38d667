/*
 * Checks that a signed-up user without membership who starts a practice is offered membership.
 * With billing unavailable there is no price, so buying fails with the app's default message and
 * the user stays on the purchase screen.
 */
package com.evradex.account

import com.evradex.AppDriver
import com.evradex.client.Strings
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.manifest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Test
    fun startingAPracticeWithoutMembershipOffersItAndBillingUnavailableShowsAnError() {
        val driver = AppDriver()
        driver.signUp("buyer@example.com")
        driver.tap("Start practice")
        assertNotNull(driver.controller<PurchaseViewController>())
        assertTrue(driver.texts().toString(), "Start membership" in driver.texts())

        driver.tap("Start membership")
        driver.pass(2000)
        // No price came from the unavailable billing client, so the purchase flow fails with the app's message.
        driver.eventually { assertTrue(driver.texts().toString(), Strings.defaultMessage() in driver.texts()) }
        driver.tap("OK")
        assertNotNull(driver.controller<PurchaseViewController>())
        // Without membership the manifest still asks for the membership screen on start.
        assertTrue(manifest.displayMembershipOnStartClicked)
        // No purchase carrying a token may reach the server.
        assertTrue(driver.server.received.none { it.endpoint == "recordPurchase" && it.params["token"] != null })
    }
}
