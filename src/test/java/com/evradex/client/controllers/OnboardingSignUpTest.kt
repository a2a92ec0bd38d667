package com.evradex.client.controllers

import com.evradex.AppDriver
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingSignUpTest {
    @Test
    fun getStartedAsksTheOnboardingChoicesThenSignsUpAndUnwindsToTheStartScreen() {
        val driver = AppDriver()
        driver.tap("GET STARTED")
        assertTrue(driver.texts().toString(), "Choose your level" in driver.texts())
        driver.tap("Intermediate")
        driver.tap("Select")
        assertTrue(driver.texts().toString(), "Choose your music" in driver.texts())
        driver.tap("Upbeat")
        driver.tap("Select")
        // The two type calls fill the e-mail field first, then the password field.
        driver.type("new@example.com")
        driver.type("secret1")
        driver.tap("Sign up")
        driver.pass(2000)
        driver.eventually {
            assertEquals("secret1", driver.server.account("new@example.com")?.password)
            assertEquals(listOf(StartViewController), driver.activity.viewControllers)
        }
        val texts = driver.texts()
        // The level and music chosen during onboarding must show on the start screen.
        assertTrue(texts.toString(), "Intermediate" in texts && "Upbeat" in texts)
    }
}
