package com.evradex.client.widget

class TableContents(
    rows: List<TableRowInit?>,
    val separator: TableSeparator? = null,
) {
    // Callers pass null for rows that do not apply, which keeps their own row order readable.
    val rows: List<TableRowInit> = rows.filterNotNull()

    /**
     * Returns a new TableContents with the row appended, and leaves this one unchanged.
     */
    fun withRow(row: TableRowInit) = TableContents(rows + listOf(row), separator)
}
