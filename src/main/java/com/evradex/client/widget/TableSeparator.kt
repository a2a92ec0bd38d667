package com.evradex.client.widget

import com.evradex.Color

/**
 * Default is a 1-high line of black at alpha 0.4. Both margins must be given.
 */
class TableSeparator(
    val height: Int = 1,
    val color: Color = Color.blackWithAlpha(0.4),
    val marginLeft: Int,
    val marginRight: Int,
)
