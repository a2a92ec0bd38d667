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
    fun statsCountTheServersHistoryByMonthStatTypeAndAppTypeWithTheChosenGoalAndWeekStart() {
        val now = System.currentTimeMillis() / 1000.0
        val driver = launchSignedIn {
            practices += listOf(now - 60, now - 120, now - 40 * 86400.0).mapIndexed { i, time ->
                StandInServer.Practice("seq-$i", "practice-$i", 10, listOf(0, 1), listOf(0)).apply { started = true; timestamp = time }
            } + StandInServer.Practice("seq-other", "practice-other", 10, listOf(0), listOf(0)).apply { started = true; timestamp = now - 40 * 86400.0; appType = "ORIGINAL" }
        }
        /** The stat tile's heading and figure. */
        fun stat() = driver.texts().let { it.indexOfFirst { t -> t.startsWith("Total") || t.startsWith("Practices in") }.let { i -> it[i] + ": " + it[i + 1] } }
        driver.tapTab(StartViewController.pages.indexOf(StatsPage))
        driver.eventually { assertEquals("Total practices: 4", stat()) }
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
        assertEquals("Practices in ${title(month.minusMonths(1))}: 2", stat())
        // The toggle's other side counts this app's practices only.
        driver.tap("Pilates")
        assertEquals("Practices in ${title(month.minusMonths(1))}: 1", stat())
        driver.tap("All apps")
        assertEquals("Practices in ${title(month.minusMonths(1))}: 2", stat())
        // Two practices this week against the default weekly goal of three, then a goal of two.
        assertTrue(driver.texts().toString(), "2 / 3" in driver.texts())
        driver.tap("2 / 3")
        assertTrue(driver.texts().toString(), "Practices per week" in driver.texts())
        // The selector's row (on top of the calendar's day of the same number).
        driver.tap("2")
        driver.tap("Select")
        assertTrue(driver.texts().toString(), "2 / 2" in driver.texts())
        // The calendar's week-start button: its weeks then start on Monday.
        fun weekStartsOn(vararg days: String) = driver.texts().windowed(7).any { it == days.toList() }
        assertTrue(driver.texts().toString(), weekStartsOn("S", "M", "T", "W", "T", "F", "S"))
        driver.tapImageButton(-6)
        driver.tap("Monday")
        driver.tap("Select")
        assertTrue(driver.texts().toString(), weekStartsOn("M", "T", "W", "T", "F", "S", "S"))
    }
}
