/*
 * Defers building a row until it is added. addTo creates the row, applies any separator, and then
 * adds it at full width, using the height converted to pixels or wrap-content when the height is
 * null.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import android.view.ViewManager
import com.evradex.client.layout.LayoutView

class TableRowInit(
    private val height: Int?,
    val allowSeparator: Boolean,
    private val createRow: () -> TableRow,
) {
    fun addTo(parent: ViewManager, separator: TableSeparator?) {
        val row = createRow()
        separator?.let { row.setSeparator(it) }
        parent.addView(row, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height?.let { LayoutView.toPixels(it) } ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        ))
    }
}
