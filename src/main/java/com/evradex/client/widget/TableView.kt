/*
 * Shows the rows from a contents supplier in a list and fades out the bottom edge while the rows
 * don't fit. After each layout pass, layoutChildren measures whether the rows spill past the view.
 * setOverflow records the result and, only when it changes, rebuilds the contents. That rebuild
 * makes getContentsInternal append a 30-high row, and dispatchDraw switches to the gradient mask.
 * The adapter reads `contents` on every call, so the field must be replaced before
 * notifyDataSetChanged runs.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import com.evradex.Color
import com.evradex.Direction
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout._FrameLayout
import com.evradex.client.widget.MaskGradientView.Companion.drawGradientMask
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class TableView(
    private val contentsFn: () -> TableContents,
    initialSelectedIndex: Int?,
) : ListView(activity) {
    /**
     * Changes only through setOverflow and controls both the appended row and the mask.
     */
    private var overflow = false

    // While the rows overflow, an extra row of height 30 is appended to the contents
    private fun getContentsInternal(): () -> TableContents = if (overflow) {
        { contentsFn().withRow(CustomRow.customRow(30)) }
    } else {
        contentsFn
    }

    /**
     * Evaluated once at construction; later changes to the supplier show up only after
     * refreshContents.
     */
    private var contents = getContentsInternal()()

    init {
        setAdapter(Adapter())
        divider = null
        if (initialSelectedIndex != null) {
            // Selects the row before the requested one, so index 3 selects row 2, and
            // coerceAtLeast keeps index 0 from becoming -1.
            setSelection((initialSelectedIndex - 1).coerceAtLeast(0))
        } else {
            setSelection(0)
        }
    }

    private fun setOverflow(value: Boolean) {
        // notifyDataSetChanged makes the list lay out again, so without this equality check each
        // layout pass would trigger another refresh.
        if (overflow != value) {
            overflow = value
            refreshContents()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Fade out the bottom edge while the rows overflow the view
        if (visibility != GONE && width != 0 && height != 0 && overflow) {
            drawGradientMask(
                canvas = canvas,
                colors = listOf(Color.black, Color.black, Color.transparent),
                direction = Direction.BOTTOM,
                locations = listOf(0.0f, 0.85f, 1.0f)
            ) {
                super.dispatchDraw(canvas)
            }
        } else super.dispatchDraw(canvas)
    }

    fun refreshContents() {
        contents = getContentsInternal()()
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun layoutChildren() {
        super.layoutChildren()
        // Counts as overflowing when the last child ends below the view, the first starts above
        // it, or some rows have no child view (childCount below count).
        setOverflow(childCount > 0 && (getChildAt(childCount - 1).bottom > this.height || getChildAt(0).top < 0 || childCount != count))
    }

    private inner class Adapter : BaseListAdapter<TableRowInit>() {
        override val items: List<TableRowInit>
            get() = contents.rows

        /**
         * convertView is ignored, so every call builds a fresh frame.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): _FrameLayout {
            val layout = _FrameLayout()
            layout.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val row = getItem(position)
            row.addTo(
                layout,
                if (position + 1 < count && row.allowSeparator && getItem(position + 1).allowSeparator) contents.separator else null
            )
            return layout
        }
    }
}

/**
 * Both separators keep a right margin of tilePadding - 5, and the wide one starts 55 further in on
 * the left.
 */
val narrowSeparator = TableSeparator(marginLeft = tilePadding - 5, marginRight = tilePadding - 5)
val wideSeparator = TableSeparator(marginLeft = tilePadding + 50, marginRight = tilePadding - 5)
