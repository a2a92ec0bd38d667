/*
 * Checks that a user whose account already holds an auto-renewing membership can turn auto-renew
 * off from the menu's membership row. After confirming, the server's account must hold autoRenew
 * false and the subscription screen must have closed.
 */
package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionMenuTest {
    @Test
    fun turningAutoRenewOffOnTheSubscriptionRowTellsTheServer() {
        // A membership bought elsewhere, set by the test itself.
        val driver = launchSignedIn("member-user") { membership = StandInServer.Subscription("membership-member-user", autoRenew = true) }
        driver.tapTab(StartViewController.pages.indexOf(MenuPage))
        driver.tap("Monthly membership")
        assertTrue(driver.texts().toString(), Strings.turnOffAutoRenew() in driver.texts())
        // Tapping beside the turn-off text opens a confirmation that names the end of the period;
        // the server check below shows that confirming changes the account.
        driver.tapBeside(Strings.turnOffAutoRenew())
        assertTrue(driver.texts().toString(), "Your membership will end at the close of this period." in driver.texts())
        driver.tap(Strings.confirm())
        driver.pass(2000)
        driver.eventually {
            assertFalse(driver.server.accounts.getValue("member-user").membership!!.autoRenew)
            assertNull(driver.controller<SubscriptionViewController>())
        }
    }
}
