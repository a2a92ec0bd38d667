/*
 * Checks that a message queued on the server for this account appears after sign-up. Feedback
 * typed into its box and submitted closes the message and reaches the server as a recordFeedback
 * request.
 */
package com.evradex.account

import com.evradex.AppDriver
import com.evradex.client.controllers.MessageViewController
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerMessageTest {
    @Test
    fun aServerMessageAfterSignUpTakesFeedback() {
        val driver = AppDriver()
        // Queued under this driver's cred before sign-up; displayFeedbackBox true gives the box
        // the text is typed into below.
        driver.server.queueMessage(driver.cred, Json.parseToJsonElement(
            """{"message":{"id":"m1","title":"A new class","content":"Try the new series.","displayFeedbackBox":true,
               "link":{"id":"l1","label":"Read more","urls":["${driver.server.base}/news"]}}}""").jsonObject)
        driver.signUp("reader@example.com")
        driver.eventually { assertTrue(driver.texts().toString(), "Try the new series." in driver.texts()) }
        driver.type("More stretching please")
        driver.tap("SUBMIT")
        driver.pass(2000)
        driver.eventually {
            assertNull(driver.controller<MessageViewController>())
            val feedback = driver.server.received.last { it.endpoint == "recordFeedback" }.params
            // Only the values are searched, so the key the feedback is sent under does not matter.
            assertTrue(feedback.toString(), "More stretching please" in feedback.values)
        }

    }
}
