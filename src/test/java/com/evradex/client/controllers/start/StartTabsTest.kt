/*
 * Walks every page except the first through the tab bar, then checks the back button. The first
 * back returns to the new-practice page; the next one finishes the activity and exits the process.
 */
package com.evradex.client.controllers.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTabsTest {
    @Test
    fun theTabsSwitchPagesAndBackReturnsToTheFirstPageThenLeaves() {
        val driver = launchSignedIn()
        assertEquals(listOf<Any>(StartViewController), driver.activity.viewControllers)
        assertEquals(NewPracticePage, StartViewController.currentPage)
        listOf(StatsPage, MenuPage, HistoryPage, OfflinePracticesPage).forEach { page ->
            driver.tapTab(StartViewController.pages.indexOf(page))
            assertEquals(page, StartViewController.currentPage)
            assertTrue(driver.texts().toString(), page.title in driver.texts())
        }
        driver.back()
        assertEquals(NewPracticePage, StartViewController.currentPage)
        assertTrue(driver.texts().toString(), "Start practice" in driver.texts())
        // Back on the first page leaves the app: it finishes and ends its process.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val left = runCatching { driver.back() }.exceptionOrNull()
        // The manager is removed before asserting, so nothing after this test finds exits blocked.
        System.setSecurityManager(null)
        assertEquals("exit 0", left?.message)
        assertTrue(driver.activity.isFinishing)
    }
}
