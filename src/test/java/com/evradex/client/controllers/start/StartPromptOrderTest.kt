package com.evradex.client.controllers.start

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.evradex.AppDriver
import com.evradex.client.Strings
import com.evradex.client.manifest
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.stub.StandInServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartPromptOrderTest {
    @Test
    fun theLinkedPracticeThenTheResumePromptThenTheServersLinkAndPurchaseMessages() {
        // A returning user opens a shared practice's link; the server holds a practice left part-way and a link to open.
        val server = AppDriver.shared
        server.accounts["order-user"] = StandInServer.Account("order-user").apply {
            email = "order-user@example.com"
            practices += StandInServer.Practice("seq-left", "practice-left", 20, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9; proportion = 0.4 }
        }
        server.queueMessage("order-user", Json.parseToJsonElement("""{"urlToOpen":"${server.base}/news"}""").jsonObject)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", "order-user").commit()
        val driver = AppDriver(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.evradex.com/share?sequenceId=seq-shared")))

        // The message fetched as the start screen loads is a link: the app opens it.
        repeat(10) { if (shadowOf(app).peekNextStartedActivity() == null) driver.pass(500) }
        assertEquals(Uri.parse("${server.base}/news"), shadowOf(app).nextStartedActivity?.data)
        // The message fetched once the prompts are answered: the purchase screen.
        server.queueMessage("order-user", Json.parseToJsonElement("""{"displayMembership":true}""").jsonObject)
        assertTrue(driver.texts().toString(), "Start the practice from this link?" in driver.texts())
        assertFalse(driver.texts().toString(), "Pick up where you left off?" in driver.texts())
        driver.tap("Cancel")
        assertTrue(driver.texts().toString(), "Pick up where you left off?" in driver.texts())
        assertNull(driver.controller<PurchaseViewController>())
        driver.tap("No")
        driver.pass(2000)
        assertTrue(server.received.any { it.endpoint == "recordPracticeFinished" && it.params["sequenceId"] == "seq-left" })
        assertNull(driver.controller<LoadingViewController>())
        assertNotNull(driver.controller<PurchaseViewController>())
        // Billing is unavailable here: the purchase fails with the app's message and nothing is recorded.
        driver.tap("Start membership")
        driver.pass(2000)
        assertTrue(driver.texts().toString(), Strings.defaultMessage() in driver.texts())
        assertTrue(server.received.none { it.endpoint == "recordPurchase" })
        assertTrue(manifest.displayMembershipOnStartClicked)
    }
}
