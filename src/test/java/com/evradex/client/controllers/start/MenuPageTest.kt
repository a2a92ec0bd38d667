/*
 * Picks a language from the menu's language row and checks that the server stores it. It then cuts
 * down the languages the server offers, leaves and returns to the app, and checks that the menu
 * still renders.
 */
package com.evradex.client.controllers.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuPageTest {
    @Test
    fun theLanguageRowSendsTheChosenLanguageToTheServer() {
        val driver = launchSignedIn()
        driver.tapTab(StartViewController.pages.indexOf(MenuPage))
        driver.tap("Language")
        assertTrue(driver.texts().toString(), "Español" in driver.texts())
        driver.tap("Deutsch")
        driver.tap("SUBMIT")
        driver.pass(2000)
        driver.eventually { assertEquals("GERMAN", driver.server.accounts.getValue(driver.cred).language) }
        // A manifest that offers neither the chosen language nor its default (English) still shows the menu.
        driver.server.languages.removeAll { it.second != "SPANISH" }
        driver.leaveAndReturn()
        driver.tapTab(StartViewController.pages.indexOf(MenuPage))
        // The Language row must remain while Deutsch is no longer offered.
        driver.eventually { assertTrue(driver.texts().toString(), "Language" in driver.texts() && "Deutsch" !in driver.texts()) }
    }
}
