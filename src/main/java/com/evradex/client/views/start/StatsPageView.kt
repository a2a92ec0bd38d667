/*
 * Builds the stats start page: a title with an all-apps/current-app toggle above a table whose two
 * rows hold a pair of info boxes and a calendar. All shown values and click actions come from
 * StatsPage and are read when the layout is built or refreshed. Building root during construction
 * assigns the lateinit title, toggle and table fields. The table gets its rows from getContents,
 * which lays out the info boxes and reattaches the shared calendar. refreshStats updates only the
 * calendar and the second info box, while refreshHeader refreshes the table, the title and the
 * toggle labels.
 */
package com.evradex.client.views.start

import android.annotation.SuppressLint
import android.view.Gravity
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.YearMonth
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.displayName
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignLeft
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.setLinearLayoutGravity
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.layout.addTo
import com.evradex.client.layout.imageView
import com.evradex.client.layout.wrapContent
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.widget.CalendarView
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.removeFromParent
import com.evradex.client.widget.tilePadding

class StatsPageView : View, AbstractView() {
    /**
     * Rounded translucent tile with a caption row (text plus selector icon) above a larger value
     * label; sizes shrink on compact screens, for example caption 12 instead of 14 and value 24
     * instead of 28.
     */
    @SuppressLint("ViewConstructor")
    private class InfoBox(topText: String, mainText: String) : _RelativeLayout() {
        private lateinit var topLabel: Label
        private val mainLabel: Label

        init {
            setBackground(createRoundedDrawable(10f, Color.translucent(0.15)))
            val row = asLayout().horizontalLayout {
                alignParentTop(tilePadding)
                alignParentLeft(tilePadding)
                topLabel = label(
                    text = topText,
                    textSize = if (Util.isCompactScreen()) 12 else 14,
                    weight = FontWeight.SEMIBOLD,
                    color = Color.textColor(),
                ) {
                    // Weight 1 gives the caption the width left after the icon, which pushes the
                    // icon to the right edge.
                    setLayoutWeight(1f)
                }
                imageView(image = Images.selectorIcon) {
                    setTopMargin(1)
                    setLeftMargin(StatsPageViewConstants.spacingSmall)
                    setRightMargin(tilePadding)
                    setLinearLayoutGravity(Gravity.CENTER_VERTICAL)
                }
            }
            mainLabel = asLayout().label(
                text = mainText,
                textSize = if (Util.isCompactScreen()) 24 else 28,
                weight = FontWeight.MEDIUM,
                color = Color.textColor(),
            ) {
                // The value sits 6 or 10 units below the caption row and shares its left edge, and
                // the bottom padding sets the tile's height.
                below(row, if (Util.isCompactScreen()) 6 else 10)
                alignLeft(row)
                alignParentBottom(tilePadding)
            }
        }

        /**
         * Replaces the caption and value text in place without rebuilding the tile.
         */
        fun setLabels(label: String, value: String) {
            topLabel.setText(label)
            mainLabel.setText(value)
        }
    }

    private fun currentYearMonth(): YearMonth = StatsPage.currentMonth

    /**
     * Holds only the second (stat type) box so that refreshStats can update it; it is null until
     * the stats row is laid out.
     */
    private var infoBox: InfoBox? = null

    private lateinit var titleLabel: Label

    /**
     * Declared before root because property initializers run in order, and building root can lay
     * out the calendar row; this one instance is reused whenever the table rebuilds.
     */
    private val calendar = CalendarView(
        selectWeekStart = StatsPage::showFirstDayOfWeekSelector,
        decrementMonth = StatsPage::decrementMonth,
        incrementMonth = StatsPage::incrementMonth,
        getActiveYearMonth = ::currentYearMonth,
    )

    override val root = createRelativeLayout { layoutTitleAndToggle() }

    /**
     * Touches only the calendar and the second info box; the title, the toggle and the first box
     * are left as they are.
     */
    fun refreshStats() {
        calendar.updateCalendar()
        infoBox?.setLabels(StatsPage.primaryStat, StatsPage.secondaryStat)
    }

    private lateinit var table: TableView
    /**
     * Needs root to have been built, because table, titleLabel and togglePill are lateinit and are
     * assigned there.
     */
    fun refreshHeader() {
        table.refreshContents()
        titleLabel.setText(StatsPage.title)
        togglePill.updateLabels()
    }

    /**
     * Both boxes use weight 1 with width 0, so they split the row equally; the 6-unit inner
     * margins leave a 12-unit gap between them.
     */
    private fun LayoutView<*>.layoutStatsRow() {
        horizontalLayout {
            fillParent()
            setAllMargins(6)
            infoBox(
                StatsPage.heading,
                StatsPage.summary,
                StatsPage::showWeeklyGoalSelector
            ) {
                setLayoutWeight(1f)
                setWidth(0)
                height = wrapContent
                setRightMargin(6)
            }

            infoBox(
                StatsPage.primaryStat,
                StatsPage.secondaryStat,
                StatsPage::showStatTypeSelector
            ) {
                setLayoutWeight(1f)
                setWidth(0)
                height = wrapContent
                setLeftMargin(6)
            }.also { infoBox = it }
        }
    }

    /**
     * Adds an InfoBox to this layout, then wraps it in a LayoutView to attach the click action and
     * apply the caller's layout settings before returning it.
     */
    private fun LayoutView<*>.infoBox(
        topText: String,
        mainText: String,
        clickFn: () -> Unit,
        init: (LayoutView<*>.() -> Unit),
    ): InfoBox {
        val infoBox = InfoBox(topText, mainText).addTo(this)
        LayoutView(infoBox).also {
            it.onClick(clickFn)
            it.init()
        }
        return infoBox
    }

    private fun LayoutView<*>.layoutCalendar() {
        val calendarLayout = relativeLayout { setAllMargins(6) }
        // An Android view can have only one parent, so the shared calendar is detached from any
        // earlier row before it is added here.
        calendar.root.removeFromParent()
        calendarLayout.addView(calendar.root)
        calendar.updateCalendar()
    }

    private lateinit var togglePill: TogglePill

    /**
     * The title sits on the left, the toggle is centred in a box spanning the title's height at
     * the right, and the page content below holds the table.
     */
    private fun LayoutView<*>.layoutTitleAndToggle() {
        titleLabel = addLabel()
        relativeLayout {
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(tilePadding)
            togglePill = TogglePill(::getLeftToggleText, ::getRightToggleText, ::isCurrentAppOnly, ::onToggleChanged)
                .addTo(this)
                .also { LayoutView(it).centerInParent() }
        }
        startPageContent(true) { layoutTable() }
    }

    private fun getLeftToggleText(): String {
        return Strings.allApps
    }

    private fun getRightToggleText(): String {
        return App.appType.displayName()
    }

    private fun isCurrentAppOnly(): Boolean {
        // The toggle's right side, the current app, is selected when stats are shown for it only.
        return !StatsPage.displayAllAppTypes
    }

    private fun onToggleChanged(currentAppOnly: Boolean) {
        // True means current app only, so all app types are shown on false.
        StatsPage.setDisplayAllAppTypes(!currentAppOnly)
    }

    private fun LayoutView<*>.layoutTable() {
        // The table pulls its rows through getContents.
        table = TableView(::getContents, null).addTo(this).also {
            LayoutView(it).resetDimensions()
        }
    }

    private fun getContents(): TableContents {
        val rows = listOf(
            CustomRow.customRow(null) { layoutStatsRow() },
            CustomRow.customRow(null) { layoutCalendar() },
        )
        return TableContents(rows)
    }
}
