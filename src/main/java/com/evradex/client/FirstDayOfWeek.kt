/*
 * Offers Sunday or Monday as the first day of the week, each with a fixed id (0 and 1). Its label
 * is read from Strings on every access of displayName.
 */
package com.evradex.client

public enum class FirstDayOfWeek(override val id: Int) : Selectable {
    SUNDAY(0),
    MONDAY(1),
    ;

    override val displayName: String
        get() = when (this) {
            SUNDAY -> Strings.sunday
            MONDAY -> Strings.monday
        }

    public companion object : SelectableCompanion<FirstDayOfWeek>(entries)
}
