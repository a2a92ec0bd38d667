/*
 * Backs the statistics page: it keeps the displayed month and an all-app-types flag in memory,
 * reads the chosen stat type back from UserPrefs, and exposes heading, stat and summary strings
 * built by StatsUtil. Each selector method opens a SelectorViewController whose callback logs the
 * choice, writes it to UserPrefs and redraws the view header, while month stepping redraws the
 * stats area instead.
 */
package com.evradex.client.controllers.start

import com.evradex.client.FirstDayOfWeek
import com.evradex.client.StatType
import com.evradex.client.StatsUtil
import com.evradex.client.Strings
import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StatsPageView

object StatsPage : Page {

    /**
     * Set to the month of the day the object is first used and changed only by incrementMonth and
     * decrementMonth, so refresh never moves it back to today.
     */
    var currentMonth: YearMonth = YearMonthDay.today().yearMonth
        private set

    /**
     * Held only in memory, unlike the stat type, weekly goal and first day of week, which are
     * written to UserPrefs.
     */
    var displayAllAppTypes = true
        private set

    override val view = StatsPageView()

    private fun onStatTypeSelected(id: Int) {
        // The id is expected to be one of StatType's ids, since the options come from
        // StatType.toSelectorOptions; any other id makes the !! throw before anything is logged or
        // stored.
        logEvent("history_stat_type_updated", mapOf("id" to id.toString(), "type" to StatType.fromId(id)!!.name))
        setStatType(StatType.fromId(id)!!)
        // The header is redrawn after the write, so any read of statType during the refresh
        // already sees the new type.
        view.refreshHeader()
    }

    private fun setStatType(statType: StatType) {
        UserPrefs.setInt(Key.StatTypeId, statType.id)
    }

    private fun onWeeklyGoalSelected(weeklyGoal: Int) {
        logEvent("weekly_goal_updated", mapOf("value" to weeklyGoal.toString()))
        UserPrefs.setInt(Key.WeeklyGoal, weeklyGoal)
        view.refreshHeader()
    }

    private fun onFirstDayOfWeekSelected(firstDayOfWeekId: Int) {
        logEvent("history_updated_first_day_of_week", mapOf("value" to firstDayOfWeekId.toString()))
        UserPrefs.setInt(Key.FirstDayOfWeekId, firstDayOfWeekId)
        view.refreshHeader()
    }

    private val statType
        get() = UserPrefs.getInt(Key.StatTypeId)?.let { StatType.fromId(it) } ?: StatType.TOTAL_PRACTICES

    fun incrementMonth() {
        logClick("history_increment_month")
        currentMonth = currentMonth.nextMonth()
        // Only the stats area is redrawn here; preference changes redraw the header instead.
        view.refreshStats()
    }

    fun decrementMonth() {
        logClick("history_decrement_month")
        currentMonth = currentMonth.previousMonth()
        view.refreshStats()
    }

    val heading: String
        get() = Strings.statsHeading()

    val primaryStat: String
        get() = StatsUtil.statLabel(statType, currentMonth)

    val secondaryStat: String
        get() = StatsUtil.statValue(statType, currentMonth)

    val summary: String
        get() = "${StatsUtil.currentWeekCount()} / ${StatsUtil.weeklyGoal}"

    fun setDisplayAllAppTypes(value: Boolean) {
        // Setting the same value again does nothing, so no event is logged and the header is not
        // redrawn.
        if (displayAllAppTypes != value) {
            logEvent("update_display_all_app_types", mapOf("value" to value.toString()))
            displayAllAppTypes = value
            view.refreshHeader()
        }
    }

    // region Selectors

    fun showStatTypeSelector() {
        val title = Strings.statTypeTitle()
        val subtitle = Strings.statTypeSubtitle()

        App.showViewController(
            SelectorViewController(
                options = StatType.toSelectorOptions(),
                onOptionSelected = ::onStatTypeSelected,
                initialSelectedId = statType.id,
                title = title,
                subtitle = subtitle,
            )
        )
    }

    fun showWeeklyGoalSelector() {
        val title = Strings.weeklyGoalTitle()
        val subtitle = Strings.weeklyGoalSubtitle()

        // Goals run from 1 to 30, and each option uses the number as both id and label, so the
        // selected id is the goal itself.
        val options = (1..30).map { SelectorOption(it, it.toString()) }

        App.showViewController(
            SelectorViewController(
                options = options,
                onOptionSelected = ::onWeeklyGoalSelected,
                initialSelectedId = StatsUtil.weeklyGoal,
                title = title,
                subtitle = subtitle,
            )
        )
    }

    fun showFirstDayOfWeekSelector() {
        val title = Strings.firstDayOfWeekTitle()

        App.showViewController(
            SelectorViewController(
                options = FirstDayOfWeek.toSelectorOptions(),
                onOptionSelected = ::onFirstDayOfWeekSelected,
                initialSelectedId = StatsUtil.firstDayOfWeek.id,
                title = title,
            )
        )
    }

    // endregion

    override fun refresh() {
        // Only the header is redrawn; the stats area follows currentMonth and is redrawn by the
        // month steppers.
        view.refreshHeader()
    }

    override fun isAvailable(): Boolean = manifest.displayStatsPage

    override val title
        get() = manifest.statsPageTitle
}
