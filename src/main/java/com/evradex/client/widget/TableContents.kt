package com.evradex.client.widget

class TableContents(
    val rows: List<TableRowInit>,
    val separator: TableSeparator? = null,
) {
    /**
     * Returns a new TableContents with the row appended, and leaves this one unchanged.
     */
    fun withRow(row: TableRowInit) = TableContents(rows + listOf(row), separator)
}
