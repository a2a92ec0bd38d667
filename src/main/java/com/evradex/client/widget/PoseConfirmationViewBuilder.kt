/*
 * Creates a PoseConfirmationView, adds its root to the receiver with init applied, and returns the
 * view for later updates.
 */
package com.evradex.client.widget

import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add

inline fun LayoutView<*>.poseConfirmationView(init: LayoutView<_RelativeLayout>.() -> Unit): PoseConfirmationView {
    val poseConfirmationView = PoseConfirmationView()
    add(poseConfirmationView.root, init)
    return poseConfirmationView
}
