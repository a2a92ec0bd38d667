package com.evradex.client.controllers.start

import android.content.Intent
import android.net.Uri
import com.evradex.AppDriver
import com.evradex.client.Strings
import com.evradex.client.manifest
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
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
        val driver = launchReturning("order-user", Intent(Intent.ACTION_VIEW, Uri.parse("https://www.evradex.com/share?sequenceId=seq-shared"))) {
            messages.addLast(Json.parseToJsonElement("""{"urlToOpen":"${server.base}/news"}""").jsonObject)
        }
        val app = RuntimeEnvironment.getApplication()

        // The message fetched as the start screen loads is a link: the app opens it.
        driver.eventually { assertNotNull(shadowOf(app).peekNextStartedActivity()) }
        assertEquals(Uri.parse("${server.base}/news"), shadowOf(app).nextStartedActivity?.data)
        // The message fetched once the prompts are answered: the purchase screen.
        server.queueMessage("order-user", Json.parseToJsonElement("""{"displayMembership":true}""").jsonObject)
        driver.eventually { assertTrue(driver.texts().toString(), "Start the practice from this link?" in driver.texts()) }
        assertFalse(driver.texts().toString(), "Pick up where you left off?" in driver.texts())
        driver.tap("Cancel")
        driver.eventually { assertTrue(driver.texts().toString(), "Pick up where you left off?" in driver.texts()) }
        assertNull(driver.controller<PurchaseViewController>())
        driver.tap("No")
        driver.pass(2000)
        driver.eventually {
            assertTrue(server.received.any { it.endpoint == "recordPracticeFinished" && it.params["sequenceId"] == "seq-left" })
            assertNull(driver.controller<LoadingViewController>())
            assertNotNull(driver.controller<PurchaseViewController>())
        }
        // Billing is unavailable here: the purchase fails with the app's message and nothing is recorded.
        driver.tap("Start membership")
        driver.pass(2000)
        driver.eventually { assertTrue(driver.texts().toString(), Strings.defaultMessage() in driver.texts()) }
        assertTrue(server.received.none { it.endpoint == "recordPurchase" })
        assertTrue(manifest.displayMembershipOnStartClicked)
    }
}
