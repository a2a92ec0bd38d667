package com.evradex.client.controllers.start

import android.content.Intent
import com.evradex.client.Strings
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountMenuTest {
    @Test
    fun accountRowsChangeTheAccountOnTheServerAndPurchasesStayUnpaid() {
        val driver = launchSignedIn("account-user") { facebookLinked = true; googleLinked = true }
        val account = driver.server.accounts.getValue("account-user")
        driver.tapTab(StartViewController.pages.indexOf(MenuPage))

        // The membership row offers the purchase screen.
        driver.tap("Become a member")
        assertNotNull(driver.controller<PurchaseViewController>())
        driver.back()

        // E-mail: an invalid address is refused by the app; a valid one is stored and shown.
        driver.tap(Strings.emailTitle())
        driver.replace("account-user@example.com", "not-an-email")
        driver.tap(Strings.save())
        assertTrue(driver.texts().toString(), Strings.invalidEmailMessage() in driver.texts())
        driver.tap("OK")
        driver.tap(Strings.emailTitle())
        driver.replace("account-user@example.com", "renamed@example.com")
        driver.tap(Strings.save())
        driver.pass(2000)
        driver.eventually {
            assertEquals("renamed@example.com", account.email)
            assertTrue(driver.texts().toString(), "renamed@example.com" in driver.texts())
        }

        // Password: two different entries are refused; the same one twice is stored by the server.
        driver.tap(Strings.password())
        driver.type("newsecret")
        driver.type("newsecreT")
        driver.tap("SUBMIT")
        assertTrue(driver.texts().toString(), Strings.passwordsDoNotMatch() in driver.texts())
        driver.tap("OK")
        driver.back()
        driver.tap(Strings.password())
        driver.type("newsecret")
        driver.type("newsecret")
        driver.tap("SUBMIT")
        driver.pass(2000)
        driver.eventually { assertEquals("newsecret", account.password) }

        // Unlinking: with a password to sign in with, each row unlinks at once and goes.
        driver.tap(Strings.facebookTitle)
        driver.pass(2000)
        driver.tap(Strings.googleTitle)
        driver.pass(2000)
        driver.eventually {
            assertFalse(account.facebookLinked || account.googleLinked)
            assertFalse(driver.texts().toString(), Strings.facebookTitle in driver.texts() || Strings.googleTitle in driver.texts())
        }

        // Rate shares the app's link.
        driver.scrollTo(Strings.rate())
        driver.tap(Strings.rate())
        val chooser = shadowOf(driver.activity).nextStartedActivity
        assertEquals(manifest.shareUrl, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // A code goes to the server, whose answer shows.
        driver.scrollTo(Strings.enterCodeTitle())
        driver.tap(Strings.enterCodeTitle())
        driver.type("SPRING")
        driver.tap(Strings.save())
        driver.pass(2000)
        driver.eventually {
            assertEquals("SPRING", driver.server.received.last { it.endpoint == "submitCode" }.params["code"])
            assertTrue(driver.texts().toString(), "That code is not valid." in driver.texts())
        }
        driver.tap("OK")

        // Restoring purchases asks the billing client, which is unavailable: its error shows, nothing is bought.
        driver.scrollTo("Restore purchases")
        driver.tap("Restore purchases")
        driver.pass(2000)
        driver.eventually { assertTrue(driver.texts().toString(), driver.texts().any { it.startsWith("Error ") }) }
        driver.tap("OK")
        assertTrue(manifest.displayMembershipOnStartClicked)
        assertTrue(driver.server.received.none { it.endpoint == "recordPurchase" && it.params["token"] != null })
    }
}
