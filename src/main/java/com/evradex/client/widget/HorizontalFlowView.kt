/*
 * Arranges the views returned by contentsFn into left-to-right rows that wrap at this view's
 * width, stacked inside a vertical LinearLayout. relayout rebuilds every row from a fresh
 * contentsFn call. onLayout triggers relayout again only when the width differs from lastWidth.
 * The first pass, made while lastWidth is 0, puts each view on its own row, and the first real
 * layout re-wraps them.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.verticalLayout
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
class HorizontalFlowView(
    val contentsFn: () -> List<View>,
) : _RelativeLayout() {
    val verticalLayout: _LinearLayout

    init {
        verticalLayout = asLayout().verticalLayout {
            resetDimensions()
        }
        relayout()
    }

    /**
     * Greedy wrapping: each view is measured unconstrained, and a new row starts when adding it to
     * a non-empty row would pass lastWidth. While lastWidth is still 0, every view gets its own row.
     */
    private fun splitIntoRows(contents: MutableList<View>): List<LinearLayout> {
        val result = mutableListOf<LinearLayout>()
        // Rows are forced to left-to-right so the order stays the same under right-to-left
        // locales.
        var currentLayout = LinearLayout(activity).apply { layoutDirection = View.LAYOUT_DIRECTION_LTR }
        var currentWidth = 0
        while (contents.isNotEmpty()) {
            val view = contents.removeAt(0)
            // Views are measured without constraints, so a view wider than lastWidth still gets a
            // row to itself and is never shrunk.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val viewWidth = view.measuredWidth
            // With lastWidth 300 and widths 120, 120 and 100, the first two share a row (240), and
            // the third starts a new one because 340 > 300.
            if (currentWidth > 0 && currentWidth + viewWidth > lastWidth) {
                result.add(currentLayout)
                currentLayout = LinearLayout(activity).apply { layoutDirection = View.LAYOUT_DIRECTION_LTR }
                currentWidth = 0
            }
            currentWidth += viewWidth
            currentLayout.addView(view)
        }
        result.add(currentLayout)
        return result
    }

    /**
     * Declared after init, so this initializer runs after the first relayout. The field holds 0 at
     * both points.
     */
    private var lastWidth = 0

    fun relayout() {
        // Only the row layouts are removed here, and a fresh set is built on every call.
        verticalLayout.removeAllViews()
        splitIntoRows(contentsFn().toMutableList()).forEach(verticalLayout::addView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val width = r - l
        // Height changes, and changes in what contentsFn returns, do not trigger a rebuild. Those
        // need an explicit relayout call.
        if (width != lastWidth) {
            lastWidth = width
            relayout()
        }
    }
}
