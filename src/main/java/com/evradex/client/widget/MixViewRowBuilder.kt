/*
 * Builds a MixViewRow, adds its root to this layout's view, which must be a ViewGroup, then runs
 * the caller's init on that root and returns the row so the caller can update it later.
 */
package com.evradex.client.widget

import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import android.view.ViewGroup

fun LayoutView<*>.createMixViewRow(
  group: MixGroup,
  controller: MixViewController,
  init: LayoutView<_RelativeLayout>.() -> Unit = {},
): MixViewRow {
  val row = MixViewRow(group, controller)
  val root = row.root
  LayoutView.initView(root)
  (view as ViewGroup).addView(root)
  // Runs after addView, so init sees the root already attached.
  LayoutView(root).init()
  return row
}
