/*
 * Checks the calendar helpers against a locale whose own week rules differ from the app's. Week
 * counts and rows follow only the chosen first day of the week, whole durations print with no
 * decimal comma, and days step back across month and year ends. The default locale is restored in
 * finally so other tests keep theirs.
 */
package com.evradex.client

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class CalendarRulesTest {
    @Test
    fun weeksOfAMonthFollowTheFirstDayOfTheWeekInAnyLocale() {
        val saved = Locale.getDefault()
        // A locale whose calendar counts a first week only from four days on.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Months count from 0 here, so 1 is February 2026.
            val february = YearMonth(2026, 1) // starts on a Sunday, 28 days
            // Sunday-first, 28 days from a Sunday fill exactly 4 rows; Monday-first, the 1st sits
            // alone at the end of the first row, giving 5.
            assertEquals(4, CalendarHelper.weekCount(february, FirstDayOfWeek.SUNDAY))
            assertEquals(5, CalendarHelper.weekCount(february, FirstDayOfWeek.MONDAY))
            // The calendar's rows: row 0 holds the weekday names, days start at row 1.
            assertEquals(1, CalendarHelper.weekOfMonth(YearMonthDay(february, 1), FirstDayOfWeek.MONDAY))
            assertEquals(2, CalendarHelper.weekOfMonth(YearMonthDay(february, 2), FirstDayOfWeek.MONDAY))
            assertEquals(1, CalendarHelper.weekOfMonth(YearMonthDay(february, 7), FirstDayOfWeek.SUNDAY))
            // Monday-first, a Sunday is the last index, 6; Sunday-first it is 0.
            assertEquals(6, YearMonthDay(february, 1).dayOfWeekIndex(FirstDayOfWeek.MONDAY))
            assertEquals(0, YearMonthDay(february, 1).dayOfWeekIndex(FirstDayOfWeek.SUNDAY))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun aWholeDurationDropsTheDecimalCommaOfItsLocale() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            // 120 seconds is a whole 2 minutes, printed as 2 rather than with a German decimal
            // part.
            assertEquals("2 min", com.evradex.Duration(120.0).toString())
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun daysStepBackAcrossMonthsAndYears() {
        assertEquals(YearMonthDay(2024, 1, 29), YearMonthDay(2024, 2, 1).previousDay())
        // Seven days before 5 January 2026 is 29 December 2025, month 11 in the zero-based count.
        assertEquals(YearMonthDay(2025, 11, 29), YearMonthDay(2026, 0, 5).previousWeek())
        // 1 February 2026 is a Sunday, so its Monday-first week began on Monday 26 January.
        assertEquals(YearMonthDay(2026, 0, 26), YearMonthDay(2026, 1, 1).startOfWeek(FirstDayOfWeek.MONDAY))
    }
}
