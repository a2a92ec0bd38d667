/*
 * Shared layout pieces for start pages: a content area below the header that keeps clear of the
 * bottom button row, a top-aligned label, and a Boolean helper that runs a block only when true.
 */
package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.widget.Label
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.headerIconSize
import com.evradex.client.widget.labelTextSize
import com.evradex.client.widget.tilePadding

internal inline fun LayoutView<*>.startPageContent(
    hasHorizontalMargin: Boolean,
    crossinline init: LayoutView<_RelativeLayout>.() -> Unit
): _RelativeLayout {
    return relativeLayout {
        alignParentTop(headerHeight)

        // With no horizontal margin the constant is passed as null instead of tilePadding.
        setHorizontalConstant(if (hasHorizontalMargin) tilePadding else null)

        // 50 + 12 = 62, so content ends 12 above a row as tall as itemSize, the height StartView
        // gives its bottom button row.
        setBottomMargin(StartViewConstants.itemSize + 12)

        // The caller's block runs after the defaults above, so it sees them already applied.
        init()
    }
}

/** Runs [fn] and returns its result when this is true; null otherwise. */
inline fun <T> Boolean.check(fn: () -> T): T? = if (this) fn() else null

fun LayoutView<*>.addLabel(): Label {
    return label(textSize = labelTextSize, weight = FontWeight.REGULAR, color = Color.labelText) {
        alignParentTop(headerIconSize)
        setHorizontalConstant(tilePadding)
    }
}
