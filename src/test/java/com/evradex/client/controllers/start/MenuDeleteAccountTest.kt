package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.singleton.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuDeleteAccountTest {
    @Test
    fun deletingTheAccountAfterBothWarningsRemovesItAndLogsOut() {
        val driver = launchSignedIn("leaving-user")
        driver.tapTab(StartViewController.pages.indexOf(MenuPage))
        driver.scrollTo(Strings.deleteAccountTitle())
        driver.tap(Strings.deleteAccountTitle())
        driver.tap(Strings.confirmText())
        // Between the two confirmations the renewal warning shows; the second confirm goes ahead
        // with the deletion.
        assertTrue(driver.texts().toString(), Strings.renewalNoneMessage() in driver.texts())
        driver.tap(Strings.confirmText())
        // Time is advanced first so the deletion and the logout can finish before polling.
        driver.pass(3000)
        driver.eventually {
            assertFalse("leaving-user" in driver.server.accounts)
            assertNotEquals("leaving-user", App.cred)
            assertTrue(driver.texts().toString(), "Pilates at home" in driver.texts())
        }
    }
}
