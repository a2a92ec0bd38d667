/*
 * Adds a PoseImageTimelineView to a parent layout and sizes it before running the caller's init
 * block.
 */
package com.evradex.client.widget

import org.jetbrains.anko.matchParent

import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.add
import android.view.ViewGroup

fun LayoutView<out ViewGroup>.poseImageTimelineView(
  cellData: List<PoseImageCell>,
  onScroll: () -> Unit,
  controller: PlaybackViewController,
  init: LayoutView<PoseImageTimelineView>.() -> Unit,
) : PoseImageTimelineView =
  add(PoseImageTimelineView(cellData, onScroll, controller)) {
    // The height fits a focused cell exactly; init runs afterward, so it can override this size.
    setSize(matchParent, PoseImageTimelineView.focusedImageSize + 1)
    init()
  }
