package com.evradex.client.layout

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.LinearLayout

import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _LinearLayout : LinearLayout(activity) {
    var subviewsSpacing: Int? = null

    override fun onViewAdded(child: android.view.View) {
        super.onViewAdded(child)
        // A column without a horizontal gravity gives each child its width; a size set later stays.
        if (orientation == VERTICAL && gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.FILL_HORIZONTAL) child.layoutParams.width = matchParent
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Null leaves the child margins as they were; when it is set, these margins overwrite
        // others on every measure.
        subviewsSpacing?.let { spacing ->
            // Spacing goes between children, so the last child gets none.
            (0 until childCount - 1).forEach { index ->
                getChildAt(index).layout {
                    if (this@_LinearLayout.orientation == VERTICAL) {
                        setBottomMargin(spacing)
                    } else {
                        setRightMargin(spacing)
                    }
                }
            }
        }

        // Margins are set before measuring so this pass already includes them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
