/*
 * Answers month-grid questions (weekday positions, week counts, month and weekday names) by
 * building a java.util.Calendar for the given day in the default time zone and locale. Months go
 * straight into Calendar.set, so they are 0-based as in Calendar, and fromTimestamp produces the
 * same numbering. The caller's week start only affects week numbering, not the day-of-week field.
 */
package com.evradex.client

import android.os.Build
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarHelper {
    private fun monthCalendar(yearMonth: YearMonth, firstDayOfWeek: FirstDayOfWeek = FirstDayOfWeek.SUNDAY): Calendar {
        return dayCalendar(YearMonthDay(yearMonth, 1), firstDayOfWeek)
    }

    /**
     * Calendar.getInstance carries the current time of day; only year, month and day are
     * overwritten.
     */
    private fun dayCalendar(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek = FirstDayOfWeek.SUNDAY): Calendar {
        return Calendar.getInstance().apply {
            this.firstDayOfWeek = when (firstDayOfWeek) {
                FirstDayOfWeek.SUNDAY -> Calendar.SUNDAY
                FirstDayOfWeek.MONDAY -> Calendar.MONDAY
            }
            // Whatever the locale, the week holding the 1st is week 1 of its month.
            minimalDaysInFirstWeek = 1
            set(yearMonthDay.year, yearMonthDay.month, yearMonthDay.day)
        }
    }

    fun dayOfWeekIndex(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the week start, so the
        // default Sunday-first calendar is enough here.
        val dayOfWeek = dayCalendar(yearMonthDay)[Calendar.DAY_OF_WEEK]
        return when (firstDayOfWeek) {
            FirstDayOfWeek.SUNDAY -> dayOfWeek - 1
            // Monday-first: Monday (2) gives (2 + 5) % 7 = 0, and Sunday (1) gives (1 + 5) % 7 =
            // 6.
            FirstDayOfWeek.MONDAY -> (dayOfWeek + 5) % 7
        }
    }

    fun today(): YearMonthDay {
        return fromTimestamp(Calendar.getInstance().timeInMillis)
    }

    fun shortMonthName(yearMonth: YearMonth): String {
        val calendar = monthCalendar(yearMonth)
        return SimpleDateFormat("MMM", Locale.getDefault()).format(calendar.time)
    }

    fun monthTitle(yearMonth: YearMonth): String {
        val calendar = monthCalendar(yearMonth)
        return SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.time)
    }

    fun daysInMonth(yearMonth: YearMonth): Int {
        // Reads the true month length, so a leap-year February gives 29.
        return monthCalendar(yearMonth)
            .getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun weekCount(yearMonth: YearMonth, firstDayOfWeek: FirstDayOfWeek): Int {
        // The count equals the number of grid rows: a 31-day month starting on Saturday spans 1,
        // 2–8, 9–15, 16–22, 23–29 and 30–31, which is 6 Sunday-first weeks.
        return monthCalendar(yearMonth, firstDayOfWeek = firstDayOfWeek)
            .getActualMaximum(Calendar.WEEK_OF_MONTH)
    }

    fun weekOfMonth(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int {
        // Returns the 1-based grid row holding that day, consistent with weekCount for the same
        // week start.
        return dayCalendar(yearMonthDay, firstDayOfWeek = firstDayOfWeek).get(Calendar.WEEK_OF_MONTH)
    }

    fun dayOfWeekName(yearMonthDay: YearMonthDay): String {
        // NARROW_FORMAT is only available from API 26; older versions fall back to short weekday
        // names, indexed by DAY_OF_WEEK (1 to 7).
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dayCalendar(yearMonthDay).getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, Locale.getDefault())!!
        } else {
            DateFormatSymbols(Locale.getDefault()).shortWeekdays[dayCalendar(yearMonthDay).get(Calendar.DAY_OF_WEEK)]
        }
    }

    fun fromTimestamp(timestamp: Long): YearMonthDay {
        return Calendar.getInstance().apply {
            this.timeInMillis = timestamp
        }.let {
            YearMonthDay(
                year = it.get(Calendar.YEAR),
                month = it.get(Calendar.MONTH),
                day = it.get(Calendar.DAY_OF_MONTH)
            )
        }
    }

    fun fromSeconds(timestamp: Double): YearMonthDay {
        // Seconds are scaled to milliseconds and truncated toward zero, so 1.9999 s becomes 1999
        // ms.
        return fromTimestamp((timestamp * 1000).toLong())
    }
}
