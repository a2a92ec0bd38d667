package com.evradex.client

data class YearMonthDay(val year: Int, val month: Int, val day: Int) {
    constructor(yearMonth: YearMonth, day: Int) : this(yearMonth.year, yearMonth.month, day)

    val yearMonth: YearMonth
        get() = YearMonth(year, month)

    // Going back from January lands in December of the previous year, which has 31 days.
    private fun minusDays(numberOfDaysToMoveBackward: Int): YearMonthDay = if (day > numberOfDaysToMoveBackward) {
        YearMonthDay(year, month, day - numberOfDaysToMoveBackward)
    } else if (month > 0) {
        // Borrows the previous month's length; for example March 3 minus 7 in a leap year is 3 +
        // 29 - 7 = Feb 25.
        YearMonthDay(
            year,
            month - 1,
            day + yearMonth.previousMonth().daysInMonth - numberOfDaysToMoveBackward,
        )
    } else {
        // For example Jan 5 minus 7 gives 5 + 31 - 7 = Dec 29 of the previous year.
        YearMonthDay(year - 1, 11, day + 31 - numberOfDaysToMoveBackward)
    }

    fun previousDay() = minusDays(1)

    fun previousWeek() = minusDays(7)

    val dayOfWeekName: String
        get() = CalendarHelper.dayOfWeekName(this)

    fun dayOfWeekIndex(firstDayOfWeek: FirstDayOfWeek): Int = CalendarHelper.dayOfWeekIndex(this, firstDayOfWeek)

    /**
     * Steps back by this date's index within the week, so an index of 0 returns the same day.
     */
    fun startOfWeek(firstDayOfWeek: FirstDayOfWeek) = minusDays(dayOfWeekIndex(firstDayOfWeek))

    // Sign orders the two dates; the size is a day count only when both fall in the same month.
    fun daysBetween(other: YearMonthDay): Int = when {
        // A year apart gives only ±1 regardless of day count, so use this result for ordering and
        // for same-month distances only.
        year != other.year -> year - other.year
        month != other.month -> month - other.month
        else -> day - other.day
    }

    companion object {
        fun yesterday() = today().previousDay()

        fun today() = CalendarHelper.today()

        fun fromTimestamp(timestamp: Double) = CalendarHelper.fromSeconds(timestamp)
    }
}
