/*
 * Collects shared Compose spacing, text and control sizes, one of them taken from the start view's
 * item size.
 */
package com.evradex.client.views

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.evradex.client.Util
import com.evradex.client.views.start.StartViewConstants

object Sizes {
    val spacing = Dp(20f)
    val smallTextSize = 16.sp
    val largeTextSize = 20.sp
    val buttonHeight = Dp(54f)
    val iconSize = Dp(54f)
    val buttonMargin = Dp(15f)
    val messageSpacing = Dp(30f)
    val rowHeight = Dp(60f)
    val startSize = Dp(StartViewConstants.itemSize.toFloat())
    /**
     * Both getters reread Util on each access instead of fixing the value at object creation.
     */
    val bottomInset get() = Dp(Util.noInset.toFloat())
    val topInset get() = Dp(Util.topInset.toFloat())
}
