package com.evradex.client.widget

import K7.c_2

import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.LayoutView
import android.view.ViewGroup

fun LayoutView<out ViewGroup>.addPoseImageTimelineView(
  cellData: List<PoseImageCell>,
  onScroll: () -> Unit,
  controller: PlaybackViewController,
  init: LayoutView<PoseImageTimelineView>.() -> Unit,
) : PoseImageTimelineView =
  view(PoseImageTimelineView(cellData, onScroll, controller)) {
    // Height is one more than the focused image size, matching the cell height set in
    // PopulatedCellView and leaving room for its one-pixel divider.
    setSize(c_2.a(), PoseImageTimelineView.focusedImageSize + 1)
    init()
  }
