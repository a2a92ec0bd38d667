/*
 * Identifies a calendar month with a zero-based month index from 0 to 11 and steps across year
 * boundaries in both directions. Its title, short name and day count all come from CalendarHelper.
 */
package com.evradex.client

data class YearMonth(val year: Int, val month: Int) {
    val title: String
        get() = CalendarHelper.monthTitle(this)

    val shortTitle: String
        get() = CalendarHelper.shortMonthName(this)

    val daysInMonth: Int
        get() = CalendarHelper.daysInMonth(this)

    fun nextMonth(): YearMonth {
        return if (month == 11) {
            YearMonth(year + 1, 0)
        } else {
            YearMonth(year, month + 1)
        }
    }

    fun previousMonth(): YearMonth {
        return if (month == 0) {
            YearMonth(year - 1, 11)
        } else {
            YearMonth(year, month - 1)
        }
    }
}
