package com.evradex.client.views

import J0.i_2
import J0.y_2

import com.evradex.client.Util
import com.evradex.client.views.start.StartViewConstants

/**
 * Shared measurements for views; the last two are getters, so they read the current inset values
 * each time they are accessed.
 */
object Sizes {
    val spacing = i_2.p(20f)
    val smallTextSize = y_2.f(16)
    val largeTextSize = y_2.f(20)
    val buttonHeight = i_2.p(54f)
    val iconSize = i_2.p(54f)
    val startSize = i_2.p(StartViewConstants.itemSize.toFloat())
    val scaledWidth get() = i_2.p(Util.noInset.toFloat())
    val scaledHeight get() = i_2.p(Util.topInset.toFloat())
}
