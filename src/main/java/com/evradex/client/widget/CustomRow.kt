/*
 * A table row whose content comes entirely from a caller-supplied layout block, run once in init.
 * customRow wraps that block in a TableRowInit with the given height. Its lambda creates a new
 * CustomRow each time it is invoked. createTitleRow uses this to place an uppercased,
 * bottom-left-aligned label. A null title gives an empty row of the given height.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.label

@SuppressLint("ViewConstructor")
class CustomRow private constructor(
    init: LayoutView<CustomRow>.() -> Unit
) : TableRow() {
    init {
        asLayout().init()
    }

    /**
     * Always throws IllegalStateException. Its Nothing return type tells callers that no separator
     * can be set on these rows.
     */
    override fun setSeparator(separator: TableSeparator): Nothing = error("Separators are not supported for Custom Table Rows")

    companion object {
        fun customRow(
            height: Int?,
            init: LayoutView<CustomRow>.() -> Unit = { noOpInit() }
        ): TableRowInit = TableRowInit(
            height,
            false,
            {
                buildRow(init = init)
            }
        )

        private fun LayoutView<CustomRow>.noOpInit() = Unit
        private fun buildRow(
            init: LayoutView<CustomRow>.() -> Unit
        ): TableRow {
            return CustomRow(init)
        }

        // Height defaults to 58. The label uses margins of tilePadding on the left and 12 at the
        // bottom.
        fun createTitleRow(title: String?, height: Int = 58): TableRowInit = customRow(
            height = height,
            init = {
                title?.let {
                    label(
                        text = it.uppercase(),
                        textSize = smallPadding,
                        weight = FontWeight.SEMIBOLD,
                        color = Color.textColor(),
                        init = {
                            setLeftMargin(tilePadding)
                            setBottomMargin(12)

                            view.gravity = Gravity.BOTTOM or Gravity.LEFT
                        }
                    )
                }
            }
        )
    }
}
