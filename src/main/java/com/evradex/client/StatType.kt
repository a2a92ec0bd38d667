/*
 * Lists the statistics the stats page can show, each giving a fixed numeric id and a localized
 * name through Selectable, with the companion offering lookup over all entries.
 */
package com.evradex.client

enum class StatType(
    private val statId: Int,
) : Selectable {
    TOTAL_PRACTICES(0),
    MONTHLY_PRACTICES(1),
    TOTAL_TIME_PRACTICED(2),
    MONTHLY_TIME_PRACTICED(3),
    GOAL_STREAK(4),
    PRACTICE_STREAK(5),
    ;

    /**
     * The id comes from the number stored with each entry, not the ordinal, so reordering entries
     * keeps their ids.
     */
    override val id: Int get() = statId

    override val displayName: String
        get() = when (this) {
            TOTAL_PRACTICES -> Strings.totalPracticesLabel()
            MONTHLY_PRACTICES -> Strings.monthlyPracticesLabel()
            TOTAL_TIME_PRACTICED -> Strings.totalTimeLabel()
            MONTHLY_TIME_PRACTICED -> Strings.monthlyTimeLabel()
            GOAL_STREAK -> Strings.goalStreakLabel()
            PRACTICE_STREAK -> Strings.practiceStreakLabel()
        }

    companion object : SelectableCompanion<StatType>(entries)
}
