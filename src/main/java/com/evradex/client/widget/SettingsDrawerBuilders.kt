/*
 * Builder extensions that create a settings drawer, its header tiles and its setting tiles. Each
 * one creates the view, runs LayoutView.initView on it, adds it to the receiver's view (cast to
 * ViewGroup), and then sizes or places it through a LayoutView wrapper. A clamped linear
 * interpolation helper is exposed as interpolate.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.left
import com.evradex.client.layout.matchParent

fun LayoutView<*>.settingsDrawerContainer(block: LayoutView<SettingsDrawer>.() -> Unit): SettingsDrawer {
    val drawer = SettingsDrawer()
    LayoutView.initView(drawer)
    (view as ViewGroup).addView(drawer)
    // The drawer is already attached to the parent when the caller's block runs, so layout rules
    // the block sets can resolve against that parent.
    block(LayoutView(drawer))
    return drawer
}

private fun clampedLerp(
    min: Number,
    max: Number,
    progress: Double,
    minProgress: Double = 0.0,
    maxProgress: Double = 1.0
): Double {
    // coerceIn throws if minProgress exceeds maxProgress. For example, interpolate(10, 20, 0.75,
    // 0.5, 1.0) keeps progress at 0.75, gives pRelative 0.25 / 0.5 = 0.5, and returns 15.0.
    val clampedProgress = progress.coerceIn(minProgress, maxProgress)
    val pRelative = (clampedProgress - minProgress) / (maxProgress - minProgress)
    return (min.toDouble() * (1 - pRelative)) + (max.toDouble() * pRelative)
}

fun interpolate(min: Number, max: Number, progress: Double, minProgress: Double = 0.0, maxProgress: Double = 1.0): Double =
    clampedLerp(min, max, progress, minProgress, maxProgress)

fun LayoutView<*>.addHeaderTile(section: SettingSelectorSection, largeTiles: Boolean): HeaderTile {
    val tile = HeaderTile(section)
    val layout = tile.frame
    LayoutView.initView(layout)
    (view as ViewGroup).addView(layout)
    val tileView = LayoutView(layout)
    tileView.setSize(matchParent, SettingsDrawerUtil.tileOffset(largeTiles))
    tileView.setRightMargin(tilePadding)
    // The top margin depends on both the section and the tile size, so header spacing varies
    // between sections.
    tileView.setTopMargin(SettingsDrawerUtil.sectionTopMargin(section, largeTiles))
    return tile
}

fun LayoutView<*>.addSettingTile(
    item: SettingSelectorItem,
    minPosition: TilePosition?,
    maxPosition: TilePosition,
    largeTiles: Boolean
): SettingTile {
    val tile = SettingTile(item, minPosition, maxPosition, largeTiles)
    val layout = tile.root
    LayoutView.initView(layout)
    (view as ViewGroup).addView(layout)
    LayoutView(layout).left()
    return tile
}
