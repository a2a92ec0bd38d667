package com.evradex.client.controllers.start

import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsPageTest {
    @Test
    fun statsCountTheServersHistoryByMonthAndStatType() {
        val now = System.currentTimeMillis() / 1000.0
        val driver = launchSignedIn {
            practices += listOf(now - 60, now - 120, now - 40 * 86400.0).mapIndexed { i, time ->
                StandInServer.Practice("seq-$i", "practice-$i", 10, listOf(0, 1), listOf(0)).apply { started = true; timestamp = time }
            }
        }
        /** The stat tile's heading and figure. */
        fun stat() = driver.texts().let { it.indexOfFirst { t -> t.startsWith("Total") || t.startsWith("Practices in") }.let { i -> it[i] + ": " + it[i + 1] } }
        driver.tapTab(StartViewController.pages.indexOf(StatsPage))
        assertEquals("Total practices: 3", stat())
        driver.tap("Total practices")
        driver.tap("Practices this month")
        driver.tap("Select")
        val month = java.time.YearMonth.now()
        fun title(m: java.time.YearMonth) = m.month.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH) + " " + m.year
        assertEquals("Practices in ${title(month)}: 2", stat())
        // The calendar's arrows: the month after has none, the month before has the older one.
        driver.tapImageButton(-7)
        assertEquals("Practices in ${title(month.plusMonths(1))}: 0", stat())
        driver.tapImageButton(-8)
        driver.tapImageButton(-8)
        assertEquals("Practices in ${title(month.minusMonths(1))}: 1", stat())
        // Two practices this week against the default weekly goal of three.
        assertTrue(driver.texts().toString(), "2 / 3" in driver.texts())
    }
}
