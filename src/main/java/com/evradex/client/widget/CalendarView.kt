/*
 * Month calendar widget. A rounded header holds the month title, previous and next month buttons
 * and a week-view button, above a seven-column grid of weekday names and day cells. Days with
 * history items get a clickable accent circle, and also up to three dots when there are two or
 * more items. Today's number is semibold. The month always comes from the getActiveYearMonth
 * callback, and the month buttons only call out to the owner, so the owner changes the month and
 * then calls updateCalendar to rebuild the grid.
 */
package com.evradex.client.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.GridLayout

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.CalendarHelper
import com.evradex.client.StatsUtil
import com.evradex.client.Util
import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._GridLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addGrid
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.setFrameLayoutGravity
import com.evradex.client.layout.gridLayoutParams
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.rightOf
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.start.StatsPageViewConstants
import org.jetbrains.anko.backgroundDrawable

/**
 * Sizes passed to setSize. Compact screens get 32 by 38 cells instead of 38 by 46.
 */
private val cellWidth = if (Util.isCompactScreen()) 32 else 38
private val cellHeight = if (Util.isCompactScreen()) 38 else 46

private const val dayTextSize = 14
private const val mediumTextSize = 16
private const val spacingPage = 8

/**
 * The three action callbacks are only forwarded to header buttons; this class does not redraw
 * itself when they fire.
 */
class CalendarView(
    selectWeekStart: () -> Unit,
    decrementMonth: () -> Unit,
    incrementMonth: () -> Unit,
    private val getActiveYearMonth: () -> YearMonth
) : AbstractView() {
    /**
     * Must stay declared before the init block, because buildHeader assigns the lateinit
     * titleLabel and gridLayout that updateCalendar reads. Reordering would throw
     * UninitializedPropertyAccessException.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        buildHeader(decrementMonth, incrementMonth, selectWeekStart, this)
    }
    /**
     * Read again on every access, so each rebuild uses whatever month the owner holds at that
     * moment.
     */
    private val activeYearMonth: YearMonth
        get() = getActiveYearMonth()
    private lateinit var gridLayout: _GridLayout
    private lateinit var titleLabel: Label

    init {
        updateCalendar()
    }

    private fun LayoutView<_GridLayout>.populateGrid(weekdayNames: List<String>) {
        val numWeeks = CalendarHelper.weekCount(activeYearMonth, StatsUtil.firstDayOfWeek)
        // one extra row for the weekday names
        view.rowCount = numWeeks + 1

        // Name index i becomes column i, so the list must start from the configured first weekday.
        weekdayNames.forEachIndexed { i, weekdayName ->
            cell(row = 0, col = i) {
                buildDayLabel(weekdayName, this)
            }
        }

        // Groups every history item, not only this month's, by the calendar day of its timestamp
        // in seconds. Each day cell then looks up its own date here.
        val historyItemsByDay = mutableMapOf<YearMonthDay, MutableList<HistoryItem>>()
        StatsUtil.historyItems.forEach {
            val date = YearMonthDay.fromTimestamp(it.timestamp.seconds)
            historyItemsByDay.getOrPut(date) { mutableListOf() }.add(it)
        }

        (1..activeYearMonth.daysInMonth).forEach { dayOfMonth ->
            val date = YearMonthDay(activeYearMonth, dayOfMonth)
            // Row 0 holds weekday names, so weekOfMonth is expected to start day rows at 1.
            val row = CalendarHelper.weekOfMonth(date, StatsUtil.firstDayOfWeek)
            // The column is the offset from the configured first weekday, matching the header
            // names in row 0.
            val col = date.dayOfWeekIndex(StatsUtil.firstDayOfWeek)

            cell(row = row, col = col) {
                buildDayCell(historyItemsByDay, date, dayOfMonth)
            }
        }
    }

    private fun buildDayLabel(text: String, cell: LayoutView<_RelativeLayout>) {
        cell.label(text, dayTextSize, FontWeight.REGULAR, Color.secondaryForeground) {
            centerInParent()
        }
    }

    /**
     * Builds one day cell: an optional accent circle, then the day number, then either activity
     * dots or today's bar, all centered. Later children draw above earlier ones, so the number
     * sits on the circle.
     */
    private fun LayoutView<_RelativeLayout>.buildDayCell(
        dateToItems: Map<YearMonthDay, List<HistoryItem>>,
        date: YearMonthDay,
        dayOfMonth: Int
    ) {
        val items = dateToItems[date]
        // Only days with at least one item get a circle, and only the circle takes clicks, so
        // empty days are not clickable.
        if (items != null && items.isNotEmpty()) {
            circle(Color.accent()) { onDayClicked(date, items) }
        }

        val text = dayOfMonth.toString()
        val fontWeight = when (date) {
            YearMonthDay.today() -> FontWeight.SEMIBOLD
            else -> FontWeight.REGULAR
        }

        label(text, dayTextSize, fontWeight, Color.foreground()) {
            centerInParent()
        }

        // With two or more items, one 3 by 3 dot is drawn per item, capped at three: 2 items give
        // 2 dots, 5 give 3.
        if (items != null && items.count() > 1) {
            horizontalLayout {
                centerInParent()
                // Moves the row 11 dp below center (density converts dp to pixels) so it sits
                // under the day number.
                view.translationY = 11 * activity.resources.displayMetrics.density
                (0 until items.count().coerceAtMost(3)).forEach { _ ->
                    frameLayout {
                        setSize(3, 3)
                        setRightMargin(1.7)
                        view.backgroundDrawable = createRoundedDrawable(1.5f, Color.foreground())
                    }
                }
            }
        } else if (date == YearMonthDay.today()) {
            frameLayout {
                setSize(16, 3)
                centerInParent()
                view.translationY = 11 * activity.resources.displayMetrics.density
                view.setBgColor(Color.foreground())
            }
        }
    }

    /**
     * Only the first item opens even when the day has several. The caller wires this only for
     * non-empty lists, so items[0] exists.
     */
    private fun onDayClicked(date: YearMonthDay, items: List<HistoryItem>) {
        Logger.trackEvent("calendar.day_clicked", mapOf("date" to date.toString()))
        App.showViewController(HistoryItemViewController(items[0]))
    }

    private fun buildHeader(
        decrementMonth: () -> Unit,
        incrementMonth: () -> Unit,
        selectWeekStart: () -> Unit,
        header: LayoutView<_RelativeLayout>
    ) {
        with(header) {
            setBottomPadding(8)
            setTopPadding(10)
            setStartPadding(12)
            view.backgroundDrawable = createRoundedDrawable(10, Color.foregroundWithAlpha(0.15))

            // These sit at the right edge; the title and week button align to them vertically.
            val monthButtons = horizontalLayout {
                alignParentRight()
                alignParentTop()

                val chevronLeftImage = Images.chevronLeft
                imageButton {
                    setSize(chevronLeftImage.width, chevronLeftImage.height)
                    onClick(decrementMonth)
                    view.setImage(chevronLeftImage)
                }

                val chevronRightImage = Images.chevronRight
                imageButton {
                    setSize(chevronRightImage.width, chevronRightImage.height)
                    onClick(incrementMonth)
                    view.setImage(chevronRightImage)
                }
            }

            // Stretched to the month buttons' top and bottom so the vertically centered title
            // lines up with the chevrons.
            val titleFrame = frameLayout {
                alignTop(monthButtons)
                alignBottom(monthButtons)
                alignParentLeft(spacingPage)
                // Assigns the lateinit title here; its text is set only later, by updateCalendar.
                titleLabel = label(textSize = mediumTextSize, weight = FontWeight.SEMIBOLD, color = Color.foreground()) {
                    setFrameLayoutGravity(Gravity.CENTER_VERTICAL)

                    view.gravity = Gravity.CENTER_VERTICAL
                }
            }

            // Placed right of the title, so this button moves with the title's width. It is
            // vertically aligned to the chevrons like the title.
            frameLayout {
                alignTop(monthButtons)
                alignBottom(monthButtons)
                rightOf(titleFrame, StatsPageViewConstants.spacingLarge)
                val weeklyButtonImage = Images.weekView
                imageButton {
                    setSize(weeklyButtonImage.width, weeklyButtonImage.height)
                    onClick(selectWeekStart)
                    view.setImage(weeklyButtonImage)
                    setFrameLayoutGravity(Gravity.CENTER)
                }
            }

            // The negative offset pulls the grid 6 up toward the buttons. This assignment is what
            // makes gridLayout usable by updateCalendar.
            gridLayout = addGrid {
                below(monthButtons, -6)
                alignParentCenterHorizontal()
                viewApply {
                    configureGrid(this)
                }
            }
        }
    }

    private fun configureGrid(grid: _GridLayout) {
        // Seven columns, one per weekday; the row count is set per month in populateGrid.
        grid.columnCount = 7
    }

    /**
     * Adds a fixed-size relative layout at the given grid row and column, then runs block to fill
     * it.
     */
    private fun LayoutView<out ViewGroup>.cell(
        row: Int,
        col: Int,
        block: LayoutView<_RelativeLayout>.() -> Unit
    ): _RelativeLayout = relativeLayout {
        // Cells are narrower than they are tall, e.g. 38 by 46 on normal screens.
        setSize(cellWidth, cellHeight)
        gridLayoutParams().apply {
            // Centered specs with weight 1 on both axes share any extra grid space evenly between
            // cells.
            rowSpec = GridLayout.spec(row, GridLayout.CENTER, 1f)
            columnSpec = GridLayout.spec(col, GridLayout.CENTER, 1f)
        }
        block()
    }

    /**
     * Cell width is used for both sides, so the circle is square, e.g. 38 by 38 inside a 38 by 46
     * cell, with its corners rounded by 7.
     */
    private fun LayoutView<out ViewGroup>.circle(color: Color, clickFn: (() -> Unit)? = null): _RelativeLayout =
        relativeLayout {
            setSize(cellWidth, cellWidth)
            centerInParent()
            view.backgroundDrawable = createRoundedDrawable(7, color)
            if (clickFn != null) {
                onClick(clickFn)
            }
        }

    /**
     * Sets the title, derives the weekday header names, then empties and refills the grid. Call it
     * again after the active month changes.
     */
    fun updateCalendar() {
        titleLabel.text = activeYearMonth.shortTitle
        titleLabel.requestLayout()

        // Column it minus 1 takes the date whose weekday falls there. If the 1st sits in column 2,
        // column 0 uses day -1 and column 2 uses day 1, so this relies on YearMonthDay accepting
        // days outside 1..daysInMonth.
        val dayOfWeekIndex = YearMonthDay(activeYearMonth, 1).dayOfWeekIndex(StatsUtil.firstDayOfWeek)
        val weekdayNames = (1..7).map {
            CalendarHelper.dayOfWeekName(YearMonthDay(activeYearMonth, it - dayOfWeekIndex))
        }
        // Clearing first is required; otherwise the new cells would be added alongside the old
        // ones.
        gridLayout.removeAllViews()
        gridLayout.layout {
            populateGrid(weekdayNames)
        }
    }

    companion object {
        const val gridSpacing = 8
    }
}
