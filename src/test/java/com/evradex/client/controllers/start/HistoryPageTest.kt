package com.evradex.client.controllers.start

import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.stub.StandInServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryPageTest {
    @Test
    fun theHistoryListComesFromTheServerAndAnItemOpens() {
        val driver = launchSignedIn {
            practices += StandInServer.Practice("seq-1", "practice-1", 15, listOf(0, 1), listOf(0)).apply { started = true; timestamp = 1.7e9 }
        }
        driver.tapTab(StartViewController.pages.indexOf(HistoryPage))
        // The list loads from the server, so its title is polled for before it is tapped.
        driver.eventually { assertTrue(driver.texts().toString(), "15 min Pilates" in driver.texts()) }
        driver.tap("15 min Pilates")
        assertNotNull(driver.controller<HistoryItemViewController>())
    }
}
