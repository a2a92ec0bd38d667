/*
 * A DSL builder that creates a HorizontalFlowView, initialises it, adds it to this layout's
 * ViewGroup, then runs init on it and returns it.
 */
package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import com.evradex.client.layout.LayoutView

fun LayoutView<*>.horizontalFlowView(
    contentFn: () -> List<View>,
    init: LayoutView<HorizontalFlowView>.() -> Unit,
): HorizontalFlowView {
    val flowView = HorizontalFlowView(contentFn)
    LayoutView.initView(flowView)
    (view as ViewGroup).addView(flowView)
    LayoutView(flowView).init()
    return flowView
}
