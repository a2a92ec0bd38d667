package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.singleton.App
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuRowsTest {
    @Test
    fun everyRowBelowTheFoldDoesWhatItsHandlerSays() {
        val driver = launchSignedIn("menu-user") {
            practices += StandInServer.Practice("seq-0", "practice-0", 10, listOf(0), listOf(0)).apply { started = true; timestamp = 1.0e9 }
        }
        val account = driver.server.accounts.getValue("menu-user")
        driver.tapTab(StartViewController.pages.indexOf(MenuPage))

        // Promotional e-mails: the toggle turns them off on the server.
        driver.scrollTo(Strings.notificationsTitle)
        driver.tapBeside(Strings.notificationsTitle)
        driver.pass(1000)
        driver.eventually { assertFalse(account.promotionalEmails) }

        // A link row records the click and opens the link.
        driver.scrollTo("Privacy Policy")
        driver.tap("Privacy Policy")
        driver.eventually { assertEquals("privacy", driver.server.received.last { it.endpoint == "recordLinkClicked" }.params["id"]) }
        assertTrue(shadowOf(driver.activity).nextStartedActivity.dataString!!.endsWith("/privacy"))

        // The contact message sends what the user writes to the server.
        driver.scrollTo(Strings.contactSupport())
        driver.tap(Strings.contactSupport())
        assertTrue(driver.texts().toString(), "Write to us and we will answer." in driver.texts())
        driver.type("The music is lovely")
        driver.tap(Strings.submitText.uppercase())
        driver.pass(2000)
        driver.eventually { assertEquals("The music is lovely", driver.server.received.last { it.endpoint == "recordFeedback" }.params["text"]) }

        // Deleting history, once confirmed, clears it on the server.
        driver.scrollTo(Strings.clearHistory())
        driver.tap(Strings.clearHistory())
        driver.tap(Strings.confirmText())
        driver.pass(1000)
        driver.eventually { assertTrue(account.practices.isEmpty()) }

        // Logging out starts a new session and shows the welcome screen.
        driver.scrollTo(Strings.logOut())
        driver.tap(Strings.logOut())
        driver.pass(3000)
        driver.eventually {
            assertNotEquals("menu-user", App.cred)
            assertTrue(driver.texts().toString(), "Pilates at home" in driver.texts())
        }
    }
}

