/*
 * Builds a CalendarView for one month with Monday as the first weekday and reads its grid back by
 * position. Distinct cell tops give the rows and distinct lefts give the columns. Each cell is
 * keyed by its (row, column) to the first text inside it, so every cell must hold a TextView.
 */
package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evradex.AppDriver
import com.evradex.client.FirstDayOfWeek
import com.evradex.client.YearMonth
import com.evradex.client.layout._GridLayout
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarViewTest {
    @Test
    fun theMonthGridPutsEachDayUnderItsWeekdayInTheWeekOrderChosen() {
        // The app is launched first because the layout DSL builds its views from the app's
        // activity.
        AppDriver()
        UserPrefs.setInt(Key.FirstDayOfWeekId, FirstDayOfWeek.MONDAY.id)
        // February 2026: 28 days from a Sunday, so with Monday first it spans five weeks.
        val calendar = CalendarView({}, {}, {}) { YearMonth(2026, 1) }
        // The width is exact and the height unspecified, so the grid takes the height its rows
        // need.
        calendar.root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        calendar.root.layout(0, 0, 360, calendar.root.measuredHeight)

        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        val grid = all(calendar.root).filterIsInstance<_GridLayout>().single()
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
        val columns = cells.map { it.left }.distinct().sorted()
        val rows = cells.map { it.top }.distinct().sorted()
        // Each text on the grid by its (row, column).
        val placed = cells.associate { (rows.indexOf(it.top) to columns.indexOf(it.left)) to all(it).filterIsInstance<TextView>().first().text.toString() }

        // Row 0 holds the weekday letters. The 1st, a Sunday, sits alone in column 6 of row 1, and
        // Monday the 2nd opens row 2. Saturday the 28th lands in column 5 of row 5, with no cell
        // after it.
        assertEquals(listOf("M", "T", "W", "T", "F", "S", "S"), (0..6).map { placed[0 to it] })
        assertEquals(6, rows.size)
        assertEquals("1", placed[1 to 6])
        assertEquals("2", placed[2 to 0])
        assertEquals("28", placed[5 to 5])
        assertEquals(null, placed[5 to 6])
    }
}
