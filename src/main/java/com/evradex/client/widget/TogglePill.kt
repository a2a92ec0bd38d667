/*
 * Draws a two-segment pill where the left half stands for false and the right half for true. A
 * click on either half reports its value, then updateLabels reads the texts and value again to
 * recolor both halves. The two halves are EqualWidthViews linked to each other, so each grows to
 * at least the other's width.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.matchParent

@SuppressLint("ViewConstructor")
class TogglePill(
    private val lazyLeftText: () -> String,
    private val lazyRightText: () -> String,
    private val getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit
) : _LinearLayout() {
    private lateinit var leftLabel: Label
    private lateinit var rightLabel: Label
    /**
     * Mirrored backgrounds; updateLabels attaches each one only while its half is selected.
     */
    private val leftBackground = createCornerRadiiDrawable(50f, 0f, 0f, 50f, Color.white)
    private val rightBackground = createCornerRadiiDrawable(0f, 50f, 50f, 0f, Color.white)
    private lateinit var leftView: EqualWidthView
    private lateinit var rightView: EqualWidthView

    init {
        // Forced left-to-right so the left half stays the false side in right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        setGravity(Gravity.CENTER_VERTICAL)
        background = createRoundedDrawable(50f, Color.transparent, Color.white, 2)
        leftView = equalWidthView {
            view.background = leftBackground
            leftLabel = label(textSize = 12, weight = FontWeight.MEDIUM, color = Color.white) {
                setWidth(matchParent)
                setAllMargins(5)
                // Overrides the right margin of 5 set just above with 15.
                setRightMargin(15)
                view.gravity = Gravity.CENTER
            }
            onClick {
                onValueChanged(false)
                updateLabels()
            }
        }
        rightView = equalWidthView {
            view.background = rightBackground
            rightLabel = label(textSize = 12, weight = FontWeight.MEDIUM, color = Color.white) {
                setWidth(matchParent)
                setAllMargins(5)
                setRightMargin(15)
                view.gravity = Gravity.CENTER
            }
            onClick {
                onValueChanged(true)
                updateLabels()
            }
        }
        leftView.setOther(rightView)
        rightView.setOther(leftView)

        updateLabels()
    }

    /**
     * The view is initialized, then added to the receiver layout, and only then configured by the
     * block.
     */
    private fun LinearLayout.equalWidthView(block: LayoutView<EqualWidthView>.() -> Unit): EqualWidthView {
        val view = EqualWidthView()
        LayoutView.initView(view)
        addView(view)
        LayoutView(view).block()
        return view
    }

    fun updateLabels() {
        val value = getValue()
        leftLabel.setText(lazyLeftText())
        rightLabel.setText(lazyRightText())
        leftLabel.setTxtColor(if (value) Color.white else Color.black)
        rightLabel.setTxtColor(if (value) Color.black else Color.white)
        // For false, the left half gets the white background with black text and the right half is
        // transparent with white text; true swaps them.
        leftView.background = if (value) null else leftBackground
        rightView.background = if (value) rightBackground else null
    }

    private class EqualWidthView : _FrameLayout() {
        private var otherView: EqualWidthView? = null
        /**
         * Each view can be linked only once; a second call throws an IllegalStateException.
         */
        fun setOther(view: EqualWidthView) {
            if (otherView != null) {
                error("EqualWidthView's other is already set")
            }
            otherView = view
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Each half raises the other's minimum width to its own, so both end at the wider one;
            // with widths 80 and 60, the narrower gets a minimum of 80.
            otherView?.minimumWidth = w
            super.onSizeChanged(w, h, oldw, oldh)
        }
    }
}
