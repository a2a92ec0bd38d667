package com.evradex

import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.singleton.HistoryUtil
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryLinkTest {
    @Test
    fun aHistoryLinkOpensThatPracticeAndItsCampaignGoesToTheServer() {
        val driver = AppDriver()
        driver.server.accounts.getValue(driver.cred).practices +=
            StandInServer.Practice("seq-1", "practice-1", 10, listOf(0, 1), listOf(0, 1)).apply { started = true; timestamp = 1.7e9 }
        HistoryUtil.fetchHistory()
        driver.pass()
        // The link is opened only once the fetched history holds items.
        driver.eventually { assertTrue(HistoryUtil.getHistoryItems().isNotEmpty()) }
        // The tilde-prefixed query keys are checked below as plain "campaign" and "channel"
        // parameters.
        driver.open("https://www.evradex.com/history?practiceId=practice-1&~campaign=spring&~channel=mail")
        driver.pass()
        assertNotNull(driver.controller<HistoryItemViewController>())
        assertTrue(driver.texts().toString(), "10 min Pilates" in driver.texts())
        // The request may reach the server after the screen shows, so the check is retried until
        // it passes; only the last request received is checked.
        driver.eventually {
            val later = driver.server.received.last()
            assertEquals("spring", later.params["campaign"])
            assertEquals("mail", later.params["channel"])
        }
        // Closed, it stays closed when the user leaves the app and comes back: the link was handled once.
        driver.back()
        driver.leaveAndReturn()
        assertNull(driver.controller<HistoryItemViewController>())
    }
}
