/*
 * Base class for table row views. Each subclass draws its own separator when given one.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import com.evradex.client.layout._FrameLayout

@SuppressLint("ViewConstructor")
abstract class TableRow : _FrameLayout() {
    abstract fun setSeparator(separator: TableSeparator)
}

val defaultHeight = 60
