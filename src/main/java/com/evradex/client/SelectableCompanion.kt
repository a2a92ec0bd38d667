package com.evradex.client

import com.evradex.client.controllers.SelectorOption

open class SelectableCompanion<T : Selectable>(private val values: List<T>) : IdEnumCompanion<Int, T>(values) {
    /**
     * Maps every value to an option with its id and display name, in list order.
     */
    internal fun toSelectorOptions(): List<SelectorOption> = values.map { SelectorOption(it.id, it.displayName) }
}
