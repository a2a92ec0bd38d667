package com.evradex

import com.evradex.client.api.HistoryRequest
import com.evradex.client.api.RecordEventRequest
import com.evradex.client.singleton.Network
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkQueueTest {
    @Test
    fun theQueueMergesGlobalsRetriesOnceAndReplaysSavedRequestsOnTheNextStart() {
        val driver = AppDriver()
        val server = driver.server
        driver.pass(3000)
        var answered = false
        var answer: String? = null
        fun history() {
            answered = false
            Network.sendWithCallback(HistoryRequest()) { answered = true; answer = it }
            driver.pass(3000)
            driver.eventually { assertTrue(answered) }
        }
        server.failNext = 1
        history()
        assertNotNull("retried after one failure", answer)
        val sent = server.received.last { it.endpoint == "history" }
        assertEquals(driver.cred, sent.params["cred"])
        assertEquals("PILATES", sent.params["appType"])
        assertEquals("7.4.0", sent.params["version"])

        server.failNext = 2
        history()
        assertNull("given up after the retry", answer)

        server.failNext = 2
        Network.send(RecordEventRequest("saved_event", mapOf("a" to "1")))
        // Both tries have reached the server before the app gives the request up.
        driver.eventually { assertEquals(0, server.failNext) }
        driver.pass(3000)
        assertTrue(server.received.none { it.params["name"] == "saved_event" })
        // What the next start of the app's process does: the saved requests go out first.
        Network.restorePendingRequests()
        history()
        assertEquals(1, server.received.count { it.params["name"] == "saved_event" })

        // A reply that comes while the app is in the background still reaches its caller.
        driver.controller.pause().stop()
        history()
        assertNotNull(answer)
    }
}
