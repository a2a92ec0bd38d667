/*
 * Checks history and the stats built on it. Six practices are put on the server account, the
 * history is fetched, and the stats are compared with counts, streaks and minutes worked out from
 * those practices. It then renames, favourites and deletes items, and checks that the server and
 * the local history follow, and that the total count drops.
 */
package com.evradex.client

import com.evradex.AppDriver
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.HistoryUtil.favorite
import com.evradex.client.singleton.HistoryUtil.name
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.stub.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class HistoryStatsTest {
    @Test
    fun historyIsFetchedRenamedFavouritedAndDeletedAndTheStatsFollowIt() {
        val driver = AppDriver()
        val server = driver.server
        // Practices done on these days (0 = today), with their minutes and the part completed.
        val done = listOf(Triple(0L, 20, 0.5), Triple(1L, 10, 1.0), Triple(2L, 30, 1.0), Triple(7L, 10, 1.0), Triple(14L, 10, 1.0), Triple(28L, 10, 1.0))
        // The account's practice list is changed while holding the server's monitor.
        synchronized(server) {
            server.accounts.getValue(driver.cred).practices += done.map { (daysAgo, minutes, proportion) ->
                StandInServer.Practice("s$daysAgo", "p$daysAgo", minutes, listOf(0, 1), listOf(0)).apply {
                    started = true
                    // Noon local time keeps each timestamp inside its calendar day.
                    timestamp = LocalDate.now().minusDays(daysAgo).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond().toDouble()
                    this.proportion = proportion
                }
            }
        }
        UserPrefs.setInt(Key.WeeklyGoal, 1)
        HistoryUtil.fetchHistory()
        driver.pass(1500)
        driver.eventually { assertEquals(6, HistoryUtil.getHistoryItems().size) }

        val month = CalendarHelper.today().yearMonth
        val thisMonth = done.filter { LocalDate.now().minusDays(it.first).monthValue == LocalDate.now().monthValue }
        fun stat(type: StatType) = StatsUtil.statValue(type, month)
        assertEquals("6", stat(StatType.TOTAL_PRACTICES))
        assertEquals("${thisMonth.size}", stat(StatType.MONTHLY_PRACTICES))
        // Days 0, 1 and 2 ago are consecutive; the gap before day 7 ends the streak at 3.
        assertEquals("3", stat(StatType.PRACTICE_STREAK))
        // With a goal of one practice a week, the weeks holding days 0, 7 and 14 ago each have
        // one, and the week holding day 21 has none, so the streak is 3.
        assertEquals("3", stat(StatType.GOAL_STREAK))
        // Time is minutes times the part completed: 20×0.5 + 10 + 30 + 10 + 10 + 10 = 80.
        assertEquals(Strings.minutes(80), stat(StatType.TOTAL_TIME_PRACTICED))
        assertEquals(Strings.minutes(thisMonth.sumOf { it.second * it.third }.toInt()), stat(StatType.MONTHLY_TIME_PRACTICED))

        HistoryUtil.renameSequence("s1", "Morning")
        HistoryUtil.updateFavorite("s2", true)
        // Deletion goes by practice id, unlike the rename and favourite, which go by sequence id.
        HistoryUtil.deleteHistoryItem("p28")
        driver.pass(1500)
        driver.eventually {
            assertEquals("Morning", server.accounts.getValue(driver.cred).names["s1"])
            assertEquals(setOf("s2"), server.accounts.getValue(driver.cred).favorites)
            // Newest first, with p28 gone.
            assertEquals(listOf("p0", "p1", "p2", "p7", "p14"), HistoryUtil.getHistoryItems().map { it.practiceId })
        }
        val items = HistoryUtil.getHistoryItems()
        // Newest first, index 1 is the practice from one day ago, sequence s1.
        assertEquals("Morning", items[1].name())
        assertTrue(items[2].favorite())
        assertEquals(listOf("s2"), HistoryUtil.getUniqueFavorites().map { it.sequenceId })
        assertEquals("5", stat(StatType.TOTAL_PRACTICES))
    }
}
