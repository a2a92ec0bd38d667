/*
 * Turns the practice history into the values and titles shown on the stats page: counts, streaks
 * and time practiced. Each stat reads historyItems afresh, filtered to the current app type unless
 * StatsPage shows all types, together with the week start and weekly goal from user preferences.
 * The streak and this-week counts walk the list from its start and stop at the first item older
 * than the window they track, so they rely on the newest items coming first.
 */
package com.evradex.client

import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import kotlin.math.roundToInt

object StatsUtil {
    private fun practiceStreak(historyItems: List<HistoryItem>): Int {
        // Today adds one only when the first item is from today; the walk then looks for
        // yesterday, the day before, and so on.
        var streak = if (historyItems.isEmpty()) 0 else if (dayOf(historyItems[0]) == YearMonthDay.today()) 1 else 0
        var day = YearMonthDay.yesterday()
        for (item in historyItems) {
            val itemDay = dayOf(item)
            // Extra items on a day already counted match neither branch and are skipped: items
            // from today, yesterday, yesterday and two days ago give a streak of 3.
            when {
                day == itemDay -> {
                    streak++
                    day = day.previousDay()
                }
                itemDay.daysBetween(day) < 0 -> break
            }
        }
        return streak
    }

    /**
     * Minutes are truncated: 119 seconds shows as 1 minute.
     */
    private fun formatDuration(durationSeconds: Int): String = if (durationSeconds < 60) {
        Strings.seconds(durationSeconds)
    } else {
        Strings.minutes(durationSeconds / 60)
    }

    private fun goalStreak(historyItems: List<HistoryItem>, firstDayOfWeek: FirstDayOfWeek, weeklyGoal: Int): Int {
        // A current week below the goal does not stop past weeks from counting, and this week's
        // items fall into neither branch of the loop, so they are skipped.
        var streak = if (itemsThisWeek(historyItems, firstDayOfWeek) >= weeklyGoal) 1 else 0
        var weekStart = YearMonthDay.today().startOfWeek(firstDayOfWeek)
        var count = 0
        var day = weekStart.previousWeek()
        for (item in historyItems) {
            // Counts items between day and weekStart, not including weekStart itself. When the goal is
            // met, the window moves back one week. A week short of the goal ends the streak at the
            // first older item.
            if (day.daysBetween(dayOf(item)) <= 0 && dayOf(item).daysBetween(weekStart) < 0) {
                count++
                if (count >= weeklyGoal) {
                    streak++
                    weekStart = day
                    day = day.previousWeek()
                    count = 0
                }
            } else if (dayOf(item).daysBetween(day) < 0) {
                break
            }
        }
        return streak
    }

    private fun monthlyCount(historyItems: List<HistoryItem>, yearMonth: YearMonth): Int = itemsInMonth(historyItems, yearMonth).size

    private fun itemsThisWeek(historyItems: List<HistoryItem>, firstDayOfWeek: FirstDayOfWeek): Int {
        val weekStart = YearMonthDay.today().startOfWeek(firstDayOfWeek)
        return historyItems
            .takeWhile {
                // takeWhile stops at the first item before the week start, so only the leading
                // items from this week are counted.
                dayOf(it).daysBetween(weekStart) >= 0
            }.size
    }

    private fun itemsInMonth(historyItems: List<HistoryItem>, yearMonth: YearMonth) = historyItems.filter { dayOf(it).yearMonth == yearMonth }

    private fun monthlyDuration(historyItems: List<HistoryItem>, yearMonth: YearMonth): Int {
        return itemsInMonth(historyItems, yearMonth).sumOf {
            // Counts only the part completed: a 20-minute session at 0.5 adds 10 minutes (600
            // seconds). Rounding happens once, on the total.
            it.totalTime.seconds * it.proportionCompleted
        }.roundToInt()
    }

    private fun totalDuration(historyItems: List<HistoryItem>): Int {
        return historyItems.sumOf {
            // The same completion-weighted sum as monthlyDuration, taken over the whole history.
            it.totalTime.seconds * it.proportionCompleted
        }.roundToInt()
    }

    private fun dayOf(item: HistoryItem) = YearMonthDay.fromTimestamp(item.timestamp.seconds)

    fun statValue(statType: StatType, yearMonth: YearMonth): String = when (statType) {
        StatType.TOTAL_PRACTICES -> historyItems.size.toString()
        StatType.MONTHLY_PRACTICES -> monthlyCount(historyItems, yearMonth).toString()
        StatType.PRACTICE_STREAK -> practiceStreak(historyItems).toString()
        StatType.GOAL_STREAK -> goalStreak(historyItems, firstDayOfWeek, weeklyGoal).toString()
        StatType.MONTHLY_TIME_PRACTICED -> formatDuration(monthlyDuration(historyItems, yearMonth))
        StatType.TOTAL_TIME_PRACTICED -> formatDuration(totalDuration(historyItems))
    }

    val firstDayOfWeek: FirstDayOfWeek
        get() {
            // A stored preference wins; otherwise the manifest's default picks Monday or Sunday.
            return UserPrefs.getInt(Key.FirstDayOfWeekId)?.let { FirstDayOfWeek.fromId(it) }
                ?: if (manifest.defaultFirstDayOfWeekIsMonday) FirstDayOfWeek.MONDAY else FirstDayOfWeek.SUNDAY
        }

    val historyItems: List<HistoryItem>
        get() {
            return if (StatsPage.displayAllAppTypes) {
                HistoryUtil.getHistoryItems()
            } else {
                HistoryUtil.getHistoryItems().filter { it.appType == App.appType }
            }
        }

    /**
     * Falls back to 3 sessions a week when no goal is stored.
     */
    val weeklyGoal: Int get() = UserPrefs.getInt(Key.WeeklyGoal) ?: 3

    fun currentWeekCount() = itemsThisWeek(historyItems, firstDayOfWeek)

    fun statLabel(statType: StatType, yearMonth: YearMonth): String = when (statType) {
        StatType.TOTAL_PRACTICES -> Strings.totalPracticesTitle()
        StatType.MONTHLY_PRACTICES -> Strings.monthlyPracticesTitle(yearMonth.title)
        // This stat reuses its label string instead of a separate title.
        StatType.PRACTICE_STREAK -> Strings.practiceStreakLabel()
        StatType.GOAL_STREAK -> Strings.goalStreakTitle()
        StatType.MONTHLY_TIME_PRACTICED -> Strings.monthlyTimeTitle(yearMonth.title)
        StatType.TOTAL_TIME_PRACTICED -> Strings.totalTimeTitle()
    }
}
